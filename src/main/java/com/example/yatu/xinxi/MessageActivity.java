/*
 * Shows the message list through a SubjectAdapter fed by a MessageManager, with the first load
 * started from onCreate. A click routed to onClick opens another copy of this screen.
 */
package com.example.yatu.xinxi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.example.yatu.R;
import com.example.yatu.ui.BaseActivity;

/**
 * 消息界面
 */
public class MessageActivity extends BaseActivity implements AdapterView.OnItemClickListener,View.OnClickListener {
    private SubjectAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.wsh_acty_feedback);
        setPageTitle("消息");
        setPageBackButtonEvent(null);
        // The manager supplies the items; this activity is passed as both the context and the
        // click listener.
        mAdapter = new SubjectAdapter(this, new MessageManager(),this);
        ListView listview = (ListView) findViewById(R.id.feedback_list);
        listview.setAdapter(mAdapter);
        // The list stays empty until this first load is asked for.
        mAdapter.loadMore();
        listview.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Message item = mAdapter.getItem(position);
    }

    @Override
    public void onClick(View v) {
        // Every click handled here opens a new instance of this same screen.
        Intent intent = new Intent(MessageActivity.this, MessageActivity.class);
        startActivity(intent);
    }
}
