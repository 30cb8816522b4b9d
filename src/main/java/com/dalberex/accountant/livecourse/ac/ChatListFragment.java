/*
 * Shows the chat for a live or playback session; the hosting activity must implement PlayerBridge.
 * In a live session the player SDK's GSImplChatView displays the messages. In playback, batches
 * arrive through onChat and are posted to the handler, which appends them to a ChatListAdapter
 * created with the first batch. A DataSetObserver selects the last row on every change, so the
 * list follows new messages. onDestroyView drops queued batches and detaches the observer, and a
 * recreated view reattaches the same adapter.
 */
package com.dalberex.accountant.livecourse.ac;

import android.app.Activity;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.gensee.common.GenseeConfig;
import com.gensee.entity.ChatMsg;
import com.gensee.view.GSImplChatView;
import com.dalberex.accountant.R;
import com.dalberex.accountant.base.compat.BaseFragment;
import com.dalberex.accountant.livecourse.adapter.ChatListAdapter;

import java.util.List;

/**
 * 聊天列表页ui
 */
public class ChatListFragment extends BaseFragment {
    private PlayerBridge playerBridge;
    private ListView mListView;
    private GSImplChatView gsChatView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws if the activity does not implement PlayerBridge, so only such activities
        // can host this fragment.
        playerBridge = (PlayerBridge) activity;
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater,
                                    ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_player_chatlist, null);
    }

    @Override
    public void onContentViewCreated(View rootView) {
        mListView = (ListView) rootView.findViewById(R.id.listview);
        gsChatView = (GSImplChatView) rootView.findViewById(R.id.gschatview);
        // A recreated view takes the messages already received and is kept scrolled again.
        if (mAdapter != null) {
            mListView.setAdapter(mAdapter);
            mAdapter.registerDataSetObserver(dataSetObserver);
        }
        // The chat view is attached whenever a live player exists, whatever the session type.
        if (playerBridge != null && playerBridge.getPlayer() != null) {//设置聊天view
            playerBridge.getPlayer().setGSChatView(gsChatView);
        }
        if (playerBridge != null) {
            // The constant is on the left, so a null type matches neither branch and both views
            // keep their layout visibility.
            if (PlayerBridge.LIVE_TYPE.equals(playerBridge.getType())) {
                if (playerBridge.getPlayer() != null) {
                    mListView.setVisibility(View.GONE);
                    gsChatView.setVisibility(View.VISIBLE);
                    playerBridge.getPlayer().setGSChatView(gsChatView);
                    // This is set only in the live branch, and because the field is static it
                    // stays set for the rest of the process.
                    GenseeConfig.isNeedChatMsg = true;
                }
            } else if (PlayerBridge.PLAYBACK_TYPE.equals(playerBridge.getType())) {
                if (playerBridge.getVodPlayer() != null) {
                    gsChatView.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                    mListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);//聊天自动滚动到最底部
                }
            }
        }
    }

    /**
     * The handler is created with the fragment, so batches run on that thread's looper, normally
     * the main thread, where touching the views is allowed.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // onChat only ever sends what 1; other message codes are ignored.
            if (msg.what == 1) {
                List<ChatMsg> oriList = (List<ChatMsg>) msg.obj;
                if (oriList != null) {
                    // The adapter and its observer are created together on the first non-null
                    // batch, so the observer field is set whenever mAdapter is.
                    if (mAdapter == null) {
                        mAdapter = new ChatListAdapter(getActivity());
                        mListView.setAdapter(mAdapter);
                        dataSetObserver = new DataSetObserver() {

                            @Override
                            public void onChanged() {
                                super.onChanged();
                                // With 5 messages this selects row 4; with an empty adapter it
                                // selects row 0.
                                mListView.setSelection(mAdapter.getCount() > 0 ? mAdapter.getCount() - 1 : 0);
                            }
                        };
                        mAdapter.registerDataSetObserver(dataSetObserver);
                    }
                    // Each batch is added after the earlier ones rather than replacing them.
                    mAdapter.appentDatas(oriList);
                }
            }
        }
    };

    DataSetObserver dataSetObserver;

    ChatListAdapter mAdapter;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Batches still queued at teardown are discarded rather than appended to a list that is no
        // longer shown.
        handler.removeCallbacksAndMessages(null);
        if (mAdapter != null) {
            // The adapter outlives the view and keeps its messages; only the observer is detached
            // here.
            mAdapter.unregisterDataSetObserver(dataSetObserver);
        }
    }

    @Override
    public View onCreateTitleBar() {
        return null;
    }

    /**
     * This only posts a message, so it can be called from a non-UI thread; the list is passed by
     * reference, not copied here.
     */
    public void onChat(List<ChatMsg> chatMsgList) {
        Message msg = handler.obtainMessage(1);
        msg.obj = chatMsgList;
        handler.sendMessage(msg);
    }
}
