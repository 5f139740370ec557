/*
 * Lists Facebook friends with checkboxes and sends invitations to the ones picked. The two fetch
 * buttons call the same SDK method with different modes; each wraps every returned friend in an
 * unchecked ItemDataSourse and sets a new TestFbAdapter on the list view. Tapping a row toggles
 * its selection through the adapter. The send button gathers the friends whose positions appear in
 * the adapter's checkedStateMap and passes them, with a fixed title and message, to the invite
 * call.
 */
package com.gh.platform.test;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.gh.sdk.dto.GHData;
import com.gh.platform.view.GHBaseActivity;
import com.gh.sdk.dto.GHFBFriend;
import com.gh.sdk.invite.FaceBookInviteFrisResult;
import com.gh.sdk.invite.FacebookInviteFrisContent;
import com.gh.sdk.invite.GetFBFriendsMode;
import com.gh.sdk.listener.FacebookGetInvitableFriListener;
import com.gh.sdk.listener.FacebookInviteFriendsListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TestFbActivity extends GHBaseActivity {

    private static final String TAG = "TestFbActivity";
    Button gd_get_fb_invialbe_fri_btn;
    Button gd_get_fb_fri_btn;
    Button gd_send_fb_request_btn;
    List<ItemDataSourse> mItemDataSourseList;
    ListView gd_fb_fri_listview;
    private TestFbAdapter mAdapter;
    List<GHFBFriend> mGDFBFriends;

    @Override
    public void init() {
        // Row taps go to the adapter, which flips that row's selection and refreshes the list.
        gd_fb_fri_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Log.d(TAG, "onItemClick: ");
                mAdapter.setCheckBox(position);
            }
        });
    }

    @Override
    public void bindListener() {
        setOnClick(gd_get_fb_invialbe_fri_btn, gd_get_fb_fri_btn, gd_send_fb_request_btn);
    }

    @Override
    public void onClick(View v) {
        if (v == gd_get_fb_invialbe_fri_btn) {
            GHSDKTest.getIntance().gamedemaerFBGetFriList(getActivity(), GetFBFriendsMode.GET_INVIALBE_FRIENDS, new FacebookGetInvitableFriListener() {
                @Override
                public void onResult(List<GHFBFriend> list) {
                    // An empty result leaves the previous list and adapter in place.
                    if (list.size() > 0) {
                        mItemDataSourseList = new ArrayList<ItemDataSourse>();
                        for (int i = 0; i < list.size(); i++) {
                            GHFBFriend mGDFBFriend = list.get(i);
                            ItemDataSourse m = new ItemDataSourse();
                            m.setGDFBFriends(mGDFBFriend);
                            m.setChecked(false);
                            mItemDataSourseList.add(m);
                        }
                        // A new adapter each time drops any earlier selection, because the checked
                        // positions live in the adapter.
                        mAdapter = new TestFbAdapter(getActivity(), mItemDataSourseList);
                        gd_fb_fri_listview.setAdapter(mAdapter);
                    }
                }
            });
        } else if (v == gd_get_fb_fri_btn) {

            // Works the same as the invitable branch but uses the GET_FRIENDS mode.
            GHSDKTest.getIntance().gamedemaerFBGetFriList(getActivity(), GetFBFriendsMode.GET_FRIENDS, new FacebookGetInvitableFriListener() {
                @Override
                public void onResult(List<GHFBFriend> list) {
                    if (list.size() > 0) {
                        mItemDataSourseList = new ArrayList<TestFbActivity.ItemDataSourse>();
                        for (int i = 0; i < list.size(); i++) {
                            GHFBFriend mGDFBFriend = list.get(i);
                            ItemDataSourse m = new ItemDataSourse();
                            m.setGDFBFriends(mGDFBFriend);
                            m.setChecked(false);
                            mItemDataSourseList.add(m);
                        }
                        mAdapter = new TestFbAdapter(getActivity(), mItemDataSourseList);
                        gd_fb_fri_listview.setAdapter(mAdapter);
                    }
                }
            });
        } else if (v == gd_send_fb_request_btn) {
            // Stays empty when no list has been loaded, so in that case the invite is sent with no
            // friends.
            List<GHFBFriend> list = new ArrayList<GHFBFriend>();
            if (mAdapter != null) {
                HashMap<Integer, Boolean> checkedStateMap = mAdapter.checkedStateMap;
                for (int i = 0; i < mItemDataSourseList.size(); i++) {
                    // A position counts as picked when it has any entry in the map. For example, a
                    // map of {0=true, 2=true} over three rows sends rows 0 and 2.
                    boolean b = (null == checkedStateMap.get(i)) ? false : true;
                    if (b) {
                        list.add(mItemDataSourseList.get(i).getGDFBFriends());
                    }
                }
            }
            FacebookInviteFrisContent mGDFBInviteFriContent = new FacebookInviteFrisContent();
            mGDFBInviteFriContent.setTitle("title");
            mGDFBInviteFriContent.setMessage("message");
            mGDFBInviteFriContent.setInvitedFriList(list);

            GHSDKTest.getIntance().gamedreamerFBInviteFriends(getActivity(), mGDFBInviteFriContent, new FacebookInviteFriendsListener() {

                @Override
                public void onFaceBookInviteFriendResult(FaceBookInviteFrisResult mGDFBInviteFriResult) {
                    // Shows the returned message whatever the outcome and prints the user's own
                    // id.
                    showToastForStr(mGDFBInviteFriResult.getMessage());
                    System.out.println("getMyFBId:" + mGDFBInviteFriResult.getMyFBId());
                }
            });

        }

    }

    @Override
    public void requestSuccess(GHData result) {

    }

    @Override
    public void requestFail(GHData result) {

    }

    /**
     * Pairs a friend with the checked flag that getView uses to set the row's checkbox.
     */
    class ItemDataSourse {

        private GHFBFriend mGDFBFriends;
        private boolean isChecked;

        public GHFBFriend getGDFBFriends() {
            return mGDFBFriends;
        }

        public boolean isChecked() {
            return isChecked;
        }

        public void setChecked(boolean isChecked) {
            this.isChecked = isChecked;
        }

        public void setGDFBFriends(GHFBFriend GDFBFriends) {
            this.mGDFBFriends = GDFBFriends;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


}
