/*
 * Shows chat messages, binding each ChatMsg into an item_chatmsg row with sender, text and time.
 * The adapter forwards getItem(position) to a ViewHolder, which finds its three text views once
 * and rewrites them on each bind.
 */
package com.dalberex.accountant.livecourse.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gensee.entity.ChatMsg;
import com.dalberex.accountant.R;
import com.dalberex.accountant.base.adapter.AbsAdapter;
import com.dalberex.accountant.base.adapter.BaseViewHolder;
import com.dalberex.accountant.util.KJBUtils;

public class ChatListAdapter extends AbsAdapter<ChatMsg> {

    public ChatListAdapter(Context context) {
        super(context);
    }

    @Override
    protected BaseViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_chatmsg, null));
    }

    @Override
    protected void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.onBindData(getItem(position));
    }


    class ViewHolder extends BaseViewHolder<ChatMsg> {

        TextView itemName;
        TextView itemContent;
        TextView itemTime;

        public ViewHolder(View view){
            super(view);

            if(view == null){
                return;
            }

            itemName = (TextView) view.findViewById(R.id.itemName);
            itemContent = (TextView) view.findViewById(R.id.itemContent);
            itemTime= (TextView) view.findViewById(R.id.itemTime);

        }

        @Override
        public void onBindData(ChatMsg msg) {

            // A null message returns before any view is touched, so the row keeps its previous
            // content.
            if(msg == null){
                return;
            }

            // The sender is shown with a trailing colon, e.g. a sender "host" becomes "host:".
            itemName.setText(msg.getSender() + ":");
            // Plain content wins, and rich text is used only when the content is null or empty,
            // because TextUtils.isEmpty treats both the same way.
            itemContent.setText(TextUtils.isEmpty(msg.getContent())?msg.getRichText() : msg.getContent());
            // KJBUtils.getChatTime turns the raw timestamp into display text, and the next line
            // logs the same raw value at info level.
            itemTime.setText(KJBUtils.getChatTime(msg.getTimeStamp()));
            Log.i("ssss","---->"+msg.getTimeStamp());
        }
    }
}
