/*
 * Bitmap helpers for the guest (trial) login flow. getBitmap and scaleBitmap load and resize
 * images, and getTrialBitmap paints a localized label onto the trial-login drawable. The two
 * newSave methods build an off-screen RelativeLayout over an asset background, place views at
 * fixed pixel offsets, lay it out, capture its drawing cache, and pass the result to svaeBitmap.
 * svaeBitmap writes a JPEG under GHConfig.GAME_FILE_PATH plus the package name and asks the media
 * scanner to index it. newSaveTrialUIDBitmap first writes the same details as text through
 * svaeFindText.
 */
package com.gh.platform.util;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gh.platform.app.GHAppInfo;
import com.gh.sdk.util.ResLoader;
import com.gh.view.GHFixHelper;
import com.gh.view.GHFixView;
import com.gh.sdk.util.GHLog;
import com.gh.sdk.util.GHUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class GHBitmap {

    /**
     * 读取Bitmap
     */
    public static Bitmap getBitmap(Context context, String drawableResName) {
        // Looks up the drawable ID by name through ResLoader and decodes it with default options.
        // BitmapFactory returns null when the resource cannot be decoded, so callers must handle
        // null.
        Bitmap result = null;
        BitmapFactory.Options opt = new BitmapFactory.Options();
        Resources res = context.getResources();
        int resourcesId = ResLoader.getId(context, "drawable", drawableResName);
        result = BitmapFactory.decodeResource(res, resourcesId, opt);
        return result;
    }

    public static int getFontHeight(Paint p) {
        Paint.FontMetrics fm = p.getFontMetrics();
        // The height is measured from the ascent line (top, negative) to the descent, rounded up,
        // plus 2 pixels of padding. For example, top -20.5 and descent 5.2 give ceil(25.7) + 2 =
        // 28.
        return (int) (Math.ceil(fm.descent - fm.top) + 2);
    }

    public static float getFontlength(Paint p, String str) {
        return p.measureText(str);
    }

    /**
     * 绘制带试玩模式的logo图片
     */
    public static Bitmap getTrialBitmap(Context context) {
        // The cast assumes ResLoader returns a BitmapDrawable for this resource. Any other
        // Drawable type throws ClassCastException.
        Drawable drawable = ResLoader.getDrawable(context, "gh_login_type_trial", 60, 60);
        Bitmap srcBg = ((BitmapDrawable) drawable).getBitmap();
        int width = srcBg.getWidth();
        int height = srcBg.getHeight();
        // Copies the source into a new mutable ARGB_8888 bitmap of the same size, so the text is
        // drawn on the copy and the drawable's own bitmap is left unchanged.
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        canvas.drawBitmap(srcBg, 0, 0, null);
        Paint trialPaint = new Paint();
        trialPaint.setColor(Color.WHITE);
        trialPaint.setAntiAlias(true);
        trialPaint.setFilterBitmap(true);
        int textSize = 15;
        int biasY = 16;
        // Screens that GHFixView treats as standard px get a larger font and offset, 25 and 27
        // instead of 15 and 16. Both values are then scaled by GHFixHelper.getFixWidth.
        if (GHFixView.getInstance().isStandardPx(context)) {
            textSize = 25;
            biasY = 27;
        }
        trialPaint.setTextSize(GHFixHelper.getFixWidth(context, textSize));
        String text = ResLoader.getString(context, "gh_login_trial_text");
        float length = getFontlength(trialPaint, text);
        // Centers the text horizontally. For example, a 120 px wide image with text measuring 80
        // px starts the text at x = 20.
        float trialX = (width - length) / 2.0f;
        // Both operands are ints, so the halving truncates before the float assignment. For
        // example, height 120 and font height 27 give 93 / 2 = 46, not 46.5. The value is then
        // used as the text baseline.
        float trialY = (height - getFontHeight(trialPaint)) / 2;
        // Moves the baseline down by the scaled offset, since a baseline placed at the vertical
        // midpoint alone would draw the text above center.
        trialY = trialY + GHFixHelper.getFixWidth(context, biasY);
        canvas.drawText(text, trialX, trialY, trialPaint);
        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();
        return output;
    }

    /**
     * 绘制保存测试账号图片
     *
     * @param context
     * @param account
     */
    public static void newSaveTrialAccountBitmap(Context context, String account) {
        Bitmap bitmapBg = null;
        AssetManager am = context.getResources().getAssets();
        try {
            // A missing or unreadable asset leaves bitmapBg null, and the method logs the problem
            // and returns without saving anything.
            InputStream is1 = am.open("guest_find_account.png");
            bitmapBg = BitmapFactory.decodeStream(is1);
            is1.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (bitmapBg == null) {
            GHLog.log("bitmapBg is null");
            return;
        }
        int desTextSize1 = 38;
        int desTextSize2 = 35;
        int desTextY2 = 838;
        // Selects the text sizes for the two description lines. Chinese, Indonesian and Korean
        // keep 38/35 at y 838. Thai shrinks only the first line to 32. Every other language uses
        // 26/30 and moves the second line up to y 828. The language value must be non-null.
        String language = GHAppInfo.getInstance().getLanguage(context);
        if (language.equalsIgnoreCase("zh_CN")
                || language.equalsIgnoreCase("zh_TW")
                || language.equalsIgnoreCase("zh_HK")
                ) {
            desTextSize1 = 38;
            desTextSize2 = 35;
        } else if (language.equalsIgnoreCase("th_TH")) {
            desTextSize1 = 32;
        } else if (language.equalsIgnoreCase("id_ID")
                || language.equalsIgnoreCase("ko_KR")){
            // keeps the default sizes
            desTextSize1 = 38;
            desTextSize2 = 35;
        } else {
            desTextSize1 = 26;
            desTextSize2 = 30;
            desTextY2 = 828;
        }
        int width = bitmapBg.getWidth();
        int height = bitmapBg.getHeight();
        // The layout is never attached to a window. It exists only to be measured, laid out and
        // rendered into a bitmap at the background's pixel scale.
        RelativeLayout layout = new RelativeLayout(context);
        layout.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
        layout.setBackgroundDrawable(new BitmapDrawable(bitmapBg));
        RelativeLayout.LayoutParams params;
        //logo
        ImageView gameLogoView = new ImageView(context);
        // setX and setY store the offset as a translation relative to the view's position at call
        // time (0 before layout). After layout they therefore act as pixel offsets added to
        // wherever the RelativeLayout rules place the view.
        gameLogoView.setY(40);
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        gameLogoView.setLayoutParams(params);
        GHUtil.setLogoView(context, gameLogoView, false);
        layout.addView(gameLogoView);

        //账号提示
        TextView accountDesView = new TextView(context);
        // Labels use fixed X and Y offsets at 45 px, and values are centered horizontally at 40
        // px. These pixel positions are tied to the guest_find_account.png artwork.
        accountDesView.setX(72);
        accountDesView.setY(267);
        accountDesView.setTextColor(Color.BLACK);
        accountDesView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 45);
        accountDesView.setText(ResLoader.getString(context, "gh_find_account"));
        layout.addView(accountDesView);
        //账号
        TextView accountView = new TextView(context);
        accountView.setY(365);
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        accountView.setLayoutParams(params);
        accountView.setTextColor(Color.BLACK);
        accountView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 40);
        accountView.setText(account);
        layout.addView(accountView);

        //游戏提示
        TextView gameDesView = new TextView(context);
        gameDesView.setX(72);
        gameDesView.setY(468);
        gameDesView.setTextColor(Color.BLACK);
        gameDesView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 45);
        gameDesView.setText(ResLoader.getString(context, "gh_find_game"));
        layout.addView(gameDesView);
        //游戏
        TextView gameView = new TextView(context);
        gameView.setY(565);
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        gameView.setLayoutParams(params);
        gameView.setTextColor(Color.BLACK);
        gameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 40);
        gameView.setText(GHAppInfo.getInstance().getPluginParams(context).getGameName());
        layout.addView(gameView);
        //第一行提示
        TextView desView1 = new TextView(context);
        desView1.setY(745);
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // A fixed 865 px width replaces WRAP_CONTENT, so long localized descriptions wrap within a
        // set column that is still centered by the rule.
        params.width=865;
        desView1.setLayoutParams(params);
        desView1.setGravity(Gravity.CENTER);
        desView1.setTextColor(Color.parseColor("#C08633"));
        desView1.setTextSize(TypedValue.COMPLEX_UNIT_PX, desTextSize1);
        desView1.setText(ResLoader.getString(context, "gh_find_des1"));
        layout.addView(desView1);
        //第二行提示
        TextView desView2 = new TextView(context);
        desView2.setY(desTextY2);
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.width=865;
        desView2.setLayoutParams(params);
        // Unlike the first line, the second line is left-aligned inside its 865 px column.
        desView2.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
        desView2.setTextColor(Color.WHITE);
        desView2.setTextSize(TypedValue.COMPLEX_UNIT_PX, desTextSize2);
        desView2.setText(ResLoader.getString(context, "gh_find_des2"));
        layout.addView(desView2);

        Bitmap bitmapSave = null;
        try {
            // Mode 0 is MeasureSpec.UNSPECIFIED, so the layout sizes itself from its children and
            // background with no outer limit. layout() must follow so the children have positions
            // before the drawing cache is built.
            layout.measure(View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(0, 0));
            layout.layout(0, 0, layout.getMeasuredWidth(), layout.getMeasuredHeight());
            layout.buildDrawingCache();
            bitmapSave = layout.getDrawingCache();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // getDrawingCache can return null, for example when the view has zero size. In that case
        // nothing is saved.
        if (bitmapSave == null) {
            GHLog.log("bitmapSave is null");
            return;
        }
        // The account is appended to the file name, so each account gets its own image, and saving
        // the same account again overwrites its previous image.
        svaeBitmap(context, bitmapSave, "guest_find_account_" + account);
    }


    /**
     * 绘制保存测试UID图片
     *
     * @param context
     * @param uid
     * @param recoveryCode
     */
    public static void newSaveTrialUIDBitmap(Context context, String uid, String recoveryCode) {
        try {
            // The text copy is written first, and its failure is only logged, so the image is
            // still attempted.
            svaeFindText(context, uid, recoveryCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Bitmap bitmapBg = null;
        AssetManager am = context.getResources().getAssets();
        try {
            InputStream is1 = am.open("guest_find_uid.png");
            bitmapBg = BitmapFactory.decodeStream(is1);
            is1.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (bitmapBg == null) {
            GHLog.log("bitmapBg is null");
            return;
        }
        int desTextSize1 = 38;
        int desTextSize2 = 35;
        int desTextY2 = 838;
        String language = GHAppInfo.getInstance().getLanguage(context);
        if (language.equalsIgnoreCase("zh_CN")
                || language.equalsIgnoreCase("zh_TW")
                || language.equalsIgnoreCase("zh_HK")
                ) {
            desTextSize1 = 38;
            desTextSize2 = 35;
        } else if (language.equalsIgnoreCase("th_TH")) {
            desTextSize1 = 32;
        } else if (language.equalsIgnoreCase("id_ID")
                || language.equalsIgnoreCase("ko_KR")){
            // keeps the default sizes
            desTextSize1 = 38;
            desTextSize2 = 35;
        } else {
            desTextSize1 = 26;
            desTextSize2 = 30;
            desTextY2 = 828;
        }
        int width = bitmapBg.getWidth();
        int height = bitmapBg.getHeight();
        RelativeLayout layout = new RelativeLayout(context);
        layout.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
        layout.setBackgroundDrawable(new BitmapDrawable(bitmapBg));
        RelativeLayout.LayoutParams params;
        //logo
        ImageView gameLogoView = new ImageView(context);
        gameLogoView.setY(40);
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        gameLogoView.setLayoutParams(params);
        GHUtil.setLogoView(context, gameLogoView, false);
        layout.addView(gameLogoView);

        //游戏提示
        TextView gameDesView = new TextView(context);
        // This layout adds UID and recovery-code rows below the game rows, which is why every row
        // here uses 38 px text and y offsets that differ from the account image.
        gameDesView.setX(71);
        gameDesView.setY(254);
        gameDesView.setTextColor(Color.BLACK);
        gameDesView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 38);
        gameDesView.setText(ResLoader.getString(context, "gh_find_game"));
        layout.addView(gameDesView);
        //游戏
        TextView gameView = new TextView(context);
        gameView.setY(317);
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        gameView.setLayoutParams(params);
        gameView.setTextColor(Color.BLACK);
        gameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 38);
        gameView.setText(GHAppInfo.getInstance().getPluginParams(context).getGameName());
        layout.addView(gameView);

        //UID提示
        TextView uidDesView = new TextView(context);
        uidDesView.setX(71);
        uidDesView.setY(414);
        uidDesView.setTextColor(Color.BLACK);
        uidDesView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 38);
        uidDesView.setText(ResLoader.getString(context, "gh_find_uid"));
        layout.addView(uidDesView);
        //UID
        TextView uidView = new TextView(context);
        uidView.setY(480);
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        uidView.setLayoutParams(params);
        uidView.setTextColor(Color.BLACK);
        uidView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 38);
        uidView.setText(uid);
        layout.addView(uidView);

        //recoveryCode提示
        TextView codeDesView = new TextView(context);
        codeDesView.setX(71);
        codeDesView.setY(573);
        codeDesView.setTextColor(Color.BLACK);
        codeDesView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 38);
        codeDesView.setText(ResLoader.getString(context, "gh_find_recovery_code"));
        layout.addView(codeDesView);
        //recoveryCode
        TextView codeView = new TextView(context);
        codeView.setY(642);
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        codeView.setLayoutParams(params);
        codeView.setTextColor(Color.BLACK);
        codeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 38);
        codeView.setText(recoveryCode);
        layout.addView(codeView);
        //第一行提示
        TextView desView1 = new TextView(context);
        // The description lines sit lower here (768) than in the account image (745) to leave room
        // for the extra rows. desTextY2 still follows the same language rules.
        desView1.setY(768);
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.width=865;
        desView1.setLayoutParams(params);
        desView1.setGravity(Gravity.CENTER);
        desView1.setTextColor(Color.parseColor("#C08633"));
        desView1.setTextSize(TypedValue.COMPLEX_UNIT_PX, desTextSize1);
        desView1.setText(ResLoader.getString(context, "gh_find_des1"));
        layout.addView(desView1);
        //第二行提示
        TextView desView2 = new TextView(context);
        desView2.setY(desTextY2);
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.width=865;
        desView2.setLayoutParams(params);
        desView2.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
        desView2.setTextColor(Color.WHITE);
        desView2.setTextSize(TypedValue.COMPLEX_UNIT_PX, desTextSize2);
        desView2.setText(ResLoader.getString(context, "gh_find_des2"));
        layout.addView(desView2);

        Bitmap bitmapSave = null;
        try {
            layout.measure(View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(0, 0));
            layout.layout(0, 0, layout.getMeasuredWidth(), layout.getMeasuredHeight());
            layout.buildDrawingCache();
            bitmapSave = layout.getDrawingCache();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (bitmapSave == null) {
            GHLog.log("bitmapSave is null");
            return;
        }
        // The file name is fixed, so each saved UID image replaces the previous one.
        svaeBitmap(context, bitmapSave, "guest_find_uid");
    }


    /**
     * 缩放图片
     *
     * @param bitmap
     * @param width
     * @param height
     * @return
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, double width, double height) {
        // Scale factors are target size divided by source size. For example, a 200x100 bitmap
        // scaled to 100x100 uses 0.5 horizontally and 1.0 vertically, and createBitmap with
        // filtering smooths the result.
        float scaleWidth = bitmap.getWidth();
        float scaleHeight = bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale((float) width / scaleWidth, (float) height / scaleHeight);
        Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, (int) scaleWidth,
                (int) scaleHeight, matrix, true);
        return result;
    }

    /**
     * 保存带测试模式的图片
     *
     * @param context
     * @param bitmap
     */
    public static void svaeBitmap(Context context, Bitmap bitmap, String fileNamePrefix) {
        // Files go under GHConfig.GAME_FILE_PATH followed by the package name, and always carry a
        // .jpg extension whatever format the caller expects.
        String dir = GHConfig.GAME_FILE_PATH + context.getPackageName();
        String fileName = dir + File.separator + fileNamePrefix + ".jpg";
        File dirFile = new File(dir);
        File file = new File(fileName);
        if (!dirFile.exists()) {
            try {
                dirFile.mkdirs();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        if (!file.exists()) {
            try {
                // A failed createNewFile is only logged, because the FileOutputStream opened below
                // creates or truncates the file anyway.
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        FileOutputStream fileOS = null;
        try {
            // This is the only step whose failure aborts the method: without a stream there is
            // nothing to compress into.
            fileOS = new FileOutputStream(file);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // JPEG has no alpha channel, so transparent areas of the bitmap are flattened in the saved
        // file. Quality 100 keeps compression loss to a minimum.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOS);

        try {
            fileOS.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            fileOS.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Broadcasts a media-scan request for the file so gallery apps can list the saved
            // image.
            Intent media = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            media.setData(Uri.fromFile(file));
            context.sendBroadcast(media);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存试玩找回uid文本
     *
     * @param context
     * @param uid
     * @param recoveryCode
     */
    public static void svaeFindText(Context context, String uid, String recoveryCode) {
        // Builds three lines, each a localized label plus ':' and a value: game name, UID, then
        // recovery code. For example, uid 1001 and code ABC produce second and third lines ending
        // in ":1001" and ":ABC".
        StringBuilder sBuilder = new StringBuilder();
        String itemDesText = ResLoader.getString(context, "gh_find_game") + ":";
        String gameNameText = GHAppInfo.getInstance().getPluginParams(context).getGameName();
        String gameText = itemDesText + gameNameText;
        String uidDesText = ResLoader.getString(context, "gh_find_uid") + ":";
        String uidText = uidDesText + uid;
        String codeDesText = ResLoader.getString(context, "gh_find_recovery_code") + ":";
        String recoverText = codeDesText + recoveryCode;
        sBuilder.append(gameText);
        sBuilder.append("\n");
        sBuilder.append(uidText);
        sBuilder.append("\n");
        sBuilder.append(recoverText);
        String str = sBuilder.toString();
        String dir = GHConfig.GAME_FILE_PATH + context.getPackageName();
        String fileName = dir + File.separator + "guestFindUid.txt";
        File dirFile = new File(dir);
        File file = new File(fileName);
        if (!dirFile.exists()) {
            try {
                dirFile.mkdirs();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        FileOutputStream fileOS = null;
        try {
            fileOS = new FileOutputStream(file);
            // getBytes uses the platform default charset. Opening the stream truncates any
            // existing guestFindUid.txt, so only the latest details are kept.
            fileOS.write(str.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            fileOS.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            fileOS.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
