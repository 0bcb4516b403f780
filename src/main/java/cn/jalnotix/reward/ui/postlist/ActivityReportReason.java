/*
 * Collects a typed report reason and submits it. start packs the report type, id, parent id and
 * numeric reason into the launching Intent, and onCreate reads them back into fields before wiring
 * the views. The publish button stays disabled until the text box holds at least one character.
 * Tapping it passes the stored fields plus the typed text to PostOperator.reportPost and closes
 * the screen.
 */
package cn.jalnotix.reward.ui.postlist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.jalnotix.reward.R;
import cn.jalnotix.reward.ui.base.BaseActivity;
import cn.jalnotix.reward.ui.postdetail.weight.CommonToolbar;

import javax.annotation.Nonnull;

public class ActivityReportReason extends BaseActivity {

    private EditText reasonEdit;
    private long parentId;
    private String reportType;
    private long reportId;
    private int reason;

    /**
     * The extra keys written here must match those read in readExtras, or the fields fall back to
     * their defaults there.
     */
    public static void start(Context context, @Nonnull String reportType, long reportId, long parentId, int reason) {
        Intent intent = new Intent(context, ActivityReportReason.class);
        intent.putExtra("key_report_parent_id", parentId);
        intent.putExtra("key_report_reason", reason);
        intent.putExtra("key_report_type", reportType);
        intent.putExtra("key_report_id", reportId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_reason);
        readExtras();
        initViews();
    }

    /**
     * If an extra is missing, the ids and the reason fall back to 0 and reportType to null.
     */
    private void readExtras() {
        reportType = getIntent().getStringExtra("key_report_type");
        parentId = getIntent().getLongExtra("key_report_parent_id", 0L);
        reportId = getIntent().getLongExtra("key_report_id", 0);
        reason = getIntent().getIntExtra("key_report_reason", 0);
    }

    private void initViews() {
        CommonToolbar toolbar = (CommonToolbar) findViewById(R.id.report_reason_toolbar);
        toolbar.setTitle("举报", R.mipmap.icon_arrow_left, 0);
        final TextView publishView = (TextView) findViewById(R.id.report_reason_publish);

        publishView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fields are read when the button is tapped, so they hold the values from
                // readExtras. reportPost does not wait for the server, so the screen closes at
                // once.
                PostOperator.getInstance().reportPost(reportType, reportId, parentId, reason, reasonEdit.getText().toString());
                finish();
            }
        });

        reasonEdit = (EditText) findViewById(R.id.report_reason_edit);
        reasonEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-empty text enables publish, including whitespace only; a single space
                // gives length 1, which is enough.
                publishView.setEnabled(s.length() > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Starts disabled because the box is empty on first show; the watcher above turns it on
        // once text arrives.
        publishView.setEnabled(false);
    }

}
