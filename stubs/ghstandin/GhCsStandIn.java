// Stand-in for the GH customer-service server (gameQuestion/question/list, question/save,
// answer/list, answer/save, question/mark and enum/getCustomerType): it keeps the questions, the
// replies and the pictures players send, and the answers its operators write, and answers from
// them. Pictures arrive Base64-encoded as the fields file1..fileN, as form fields or as the parts
// of a multipart/form-data body (GHMultipartRequest). Sessions are the ones the login endpoints
// (GhLoginStandIn) gave out; GHServerStandIn registers it at start.
package ghstandin;

import static ghstandin.GHServerStandIn.reply;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class GhCsStandIn {
    /** Signing key the client uses (a placeholder in the client code). */
    static final String LOGIN_KEY = "LOGIN_SIGN_KEY_PLACEHOLDER";
    /** Question status: waiting for an answer, answered, closed (scored). */
    public static final int WAITING = 0, ANSWERED = 1, CLOSED = 2;
    /** Who wrote a message. */
    public static final int FROM_PLAYER = 1, FROM_CS = 2;

    static class Message {
        long id;
        int from;
        String content;
        List<String> imgs = new ArrayList<>();
        String time;
    }

    /** A question as the server keeps it. */
    public static class Question {
        public long gqid;
        public String userid, gamecode, servercode, roleId, roleName, type, title;
        public int status = WAITING;
        public int mark;
        final List<Message> messages = new ArrayList<>();
        String time;
    }

    private final String imageBase;
    private final GhLoginStandIn login;
    private final Map<String, String> types = new LinkedHashMap<>();        // value -> name
    private final List<Question> questions = new ArrayList<>();
    private final Map<String, byte[]> images = new LinkedHashMap<>();       // URL -> picture
    private long nextId = 1;

    /** imageBase: where the kept pictures are said to be, e.g. the stand-in's base URL. */
    GhCsStandIn(GhLoginStandIn login, String imageBase) {
        this.login = login;
        this.imageBase = imageBase;
    }

    /** Puts this server's endpoints on the GH server stand-in. */
    void registerOn(GHServerStandIn server) {
        server.register("/gameQuestion/question/list", this::questionList);
        server.register("/gameQuestion/question/save", this::questionSave);
        server.register("/gameQuestion/answer/list", this::answerList);
        server.register("/gameQuestion/answer/save", this::answerSave);
        server.register("/gameQuestion/question/mark", this::questionMark);
        server.register("/enum/getCustomerType", this::customerTypes);
    }

    // ---- what the server's operators set up / do

    /** A question type players choose from. */
    public synchronized void addQuestionType(String name, String value) {
        types.put(value, name);
    }

    /** Customer service answers a question (text and/or picture URLs). */
    public synchronized void answer(long gqid, String content, String... imgs) {
        Question q = find(gqid);
        Message m = message(FROM_CS, content);
        for (String img : imgs) {
            m.imgs.add(img);
        }
        q.messages.add(m);
        q.status = ANSWERED;
    }

    /** The questions kept so far, oldest first. */
    public synchronized List<Question> questions() {
        return new ArrayList<>(questions);
    }

    /** The pictures of a question's messages, in order. */
    public synchronized List<String> imagesOf(long gqid) {
        List<String> out = new ArrayList<>();
        for (Message m : find(gqid).messages) {
            out.addAll(m.imgs);
        }
        return out;
    }

    /** The texts of a question's messages, in order (null for a picture-only message). */
    public synchronized List<String> textsOf(long gqid) {
        List<String> out = new ArrayList<>();
        for (Message m : find(gqid).messages) {
            out.add(m.content);
        }
        return out;
    }

    /** The bytes of a kept picture. */
    public synchronized byte[] image(String url) {
        return images.get(url);
    }

    // ---- endpoints: form fields in, JSON out

    /** question/list: sessionid, token, gamecode, language, platform, comefrom. */
    synchronized JSONObject questionList(Map<String, String> f) {
        String userid = user(f);
        if (userid == null) {
            return reply(1001, "login error");
        }
        JSONArray data = new JSONArray();
        for (int i = questions.size() - 1; i >= 0; i--) {
            Question q = questions.get(i);
            if (q.userid.equals(userid) && q.gamecode.equals(f.get("gamecode"))) {
                JSONObject o = new JSONObject(new LinkedHashMap<String, Object>());
                o.put("gqid", q.gqid);
                o.put("type", q.type);
                o.put("title", q.title);
                o.put("content", q.messages.get(0).content);
                o.put("status", q.status);
                o.put("time", q.time);
                data.add(o);
            }
        }
        if (data.isEmpty()) {
            return reply(3505, "no question");
        }
        JSONObject r = reply(1000, "success");
        r.put("data", data);
        return r;
    }

    /**
     * question/save: sessionid, token, gamecode, type, title, content, timestamp, signature =
     * MD5(gamecode+type+timestamp+key), roleId, roleName, [servercode], file1..fileN.
     */
    synchronized JSONObject questionSave(Map<String, String> f) {
        if (!GHServerStandIn.md5(f.get("gamecode") + f.get("type") + f.get("timestamp") + LOGIN_KEY)
                .equalsIgnoreCase(f.get("signature"))) {
            return reply(1002, "signature error");
        }
        String userid = user(f);
        if (userid == null) {
            return reply(3507, "login error");
        }
        if (blank(f.get("title")) || blank(f.get("content")) || !types.containsKey(f.get("type"))) {
            return reply(1003, "question incomplete");
        }
        Question q = new Question();
        q.gqid = nextId++;
        q.userid = userid;
        q.gamecode = f.get("gamecode");
        q.servercode = f.get("servercode");
        q.roleId = f.get("roleId");
        q.roleName = f.get("roleName");
        q.type = f.get("type");
        q.title = f.get("title");
        Message m = message(FROM_PLAYER, f.get("content"));
        keepImages(f, m);
        q.messages.add(m);
        q.time = m.time;
        questions.add(q);
        return reply(1000, "success");
    }

    /** answer/list: sessionid, token, qpid. */
    synchronized JSONObject answerList(Map<String, String> f) {
        String userid = user(f);
        if (userid == null) {
            return reply(1001, "login error");
        }
        Question q = own(f, userid);
        if (q == null) {
            return reply(3502, "no such question");
        }
        JSONArray data = new JSONArray();
        for (Message m : q.messages) {
            JSONObject o = new JSONObject(new LinkedHashMap<String, Object>());
            o.put("id", m.id);
            o.put("from", m.from);
            o.put("content", m.content);
            o.put("imgs", m.imgs);
            o.put("time", m.time);
            data.add(o);
        }
        JSONObject r = reply(1000, "success");
        r.put("data", data);
        return r;
    }

    /**
     * answer/save (a player's reply): qpid, sessionid, token, timestamp, signature =
     * MD5(qpid+timestamp+key), content or file1..fileN.
     */
    synchronized JSONObject answerSave(Map<String, String> f) {
        if (!GHServerStandIn.md5(f.get("qpid") + f.get("timestamp") + LOGIN_KEY).equalsIgnoreCase(f.get("signature"))) {
            return reply(1002, "signature error");
        }
        String userid = user(f);
        if (userid == null) {
            return reply(3507, "login error");
        }
        Question q = own(f, userid);
        if (q == null) {
            return reply(3502, "no such question");
        }
        if (q.status == CLOSED) {
            return reply(3501, "question closed");
        }
        Message m = message(FROM_PLAYER, f.get("content"));
        keepImages(f, m);
        if (blank(m.content) && m.imgs.isEmpty()) {
            return reply(1003, "empty reply");
        }
        q.messages.add(m);
        q.status = WAITING;
        return reply(1000, "success");
    }

    /** question/mark: qpid, mark (1..5), sessionid, token. Scoring closes the question. */
    synchronized JSONObject questionMark(Map<String, String> f) {
        String userid = user(f);
        Question q = userid == null ? null : own(f, userid);
        if (q == null) {
            return reply(3007, "cannot score");
        }
        if (q.status == CLOSED) {
            return reply(3501, "question closed");
        }
        int mark;
        try {
            mark = Integer.parseInt(f.get("mark"));
        } catch (NumberFormatException e) {
            mark = 0;
        }
        if (mark < 1 || mark > 5) {
            return reply(1003, "mark out of range");
        }
        q.mark = mark;
        q.status = CLOSED;
        return reply(1000, "success");
    }

    /** enum/getCustomerType: language, timestamp, platform, comefrom. */
    synchronized JSONObject customerTypes(Map<String, String> f) {
        JSONArray data = new JSONArray();
        for (Map.Entry<String, String> e : types.entrySet()) {
            JSONObject o = new JSONObject(new LinkedHashMap<String, Object>());
            o.put("name", e.getValue());
            o.put("value", e.getKey());
            data.add(o);
        }
        JSONObject r = reply(1000, "success");
        r.put("data", data);
        return r;
    }

    // ---- plumbing

    /**
     * The fields of a multipart/form-data body (as GHMultipartRequest writes it): every part's
     * content under its name.
     */
    public static Map<String, String> parseMultipart(String body, String contentType) {
        Map<String, String> form = new HashMap<>();
        int b = contentType.indexOf("boundary=");
        if (b < 0) {
            return form;
        }
        String boundary = "--" + contentType.substring(b + 9).trim();
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int headEnd = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (headEnd < 0 || name < 0 || name > headEnd) {
                continue;
            }
            String key = part.substring(name + 6, part.indexOf('"', name + 6));
            String value = part.substring(headEnd + 4);
            if (value.endsWith("\r\n")) {
                value = value.substring(0, value.length() - 2);
            }
            form.put(key, value);
        }
        return form;
    }

    private void keepImages(Map<String, String> f, Message m) {
        for (int i = 1; f.containsKey("file" + i); i++) {
            byte[] img = Base64.getMimeDecoder().decode(f.get("file" + i));
            String url = imageBase + "/gameQuestion/img/" + (images.size() + 1) + ".jpg";
            images.put(url, img);
            m.imgs.add(url);
        }
    }

    private Message message(int from, String content) {
        Message m = new Message();
        m.id = nextId++;
        m.from = from;
        m.content = content;
        m.time = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date());
        return m;
    }

    private String user(Map<String, String> f) {
        return login.userOfSession(f.get("sessionid"), f.get("token"));
    }

    private Question own(Map<String, String> f, String userid) {
        for (Question q : questions) {
            if (String.valueOf(q.gqid).equals(f.get("qpid")) && q.userid.equals(userid)) {
                return q;
            }
        }
        return null;
    }

    private Question find(long gqid) {
        for (Question q : questions) {
            if (q.gqid == gqid) {
                return q;
            }
        }
        throw new IllegalArgumentException("no question " + gqid);
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }
}
