/*
 * Shows read-only details of one resource that start passes in as a serialized SpaceResourceModel.
 * initParams reads the model back from the intent, and initViews fills the icon, name, modified
 * time, size, source name and sharer name from it. The model must therefore be present before
 * initViews runs. The back button closes the screen.
 */
package net.fenrezo.space.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.app.space.R;
import net.fenrezo.space.model.SpaceResourceModel;

public class ResourceDetailActivity extends XLBaseActivity {
    private SpaceResourceModel mSpaceResourceModel;
    public static final String MODEL = "MODEL";
    ImageView mIvIcon;
    TextView mIvName, mIvTime, mTvShareName, mTvFrom, mTvSize;

    /**
     * The model is stored under MODEL, the same key initParams reads, so it must be Serializable.
     */
    public static void start(Context context, SpaceResourceModel spaceResourceModel) {
        Intent intent = new Intent(context, ResourceDetailActivity.class);
        intent.putExtra(MODEL, spaceResourceModel);
        context.startActivity(intent);
    }

    @Override
    protected void initParams() {
        mSpaceResourceModel = (SpaceResourceModel) getIntent().getSerializableExtra(MODEL);
    }

    @Override
    protected void initViews() {
        mIvIcon = (ImageView) bindView(R.id.iv_space_resource_icon);
        mIvName = (TextView) bindView(R.id.iv_space_resource_name);
        mIvTime = (TextView) bindView(R.id.iv_space_resource_time);
        mTvShareName = (TextView) bindView(R.id.tv_space_resource_share_name);
        mTvFrom = (TextView) bindView(R.id.tv_space_resource_from);
        mTvSize = (TextView) bindView(R.id.tv_space_resource_size);

        mIvIcon.setImageResource(mSpaceResourceModel.getIcon());
        mIvName.setText(mSpaceResourceModel.getWholeName());
        // The update time is put into a fixed template meaning "modified at %s".
        mIvTime.setText(String.format("于%s 修改", mSpaceResourceModel.getUpdateTime()));
        mTvSize.setText(mSpaceResourceModel.getResourceLength());
        // Source and sharer names come from the nested detail object, so that object must be set
        // as well.
        mTvFrom.setText(mSpaceResourceModel.getSpaceResourceDetail().getSourceName());
        mTvShareName.setText(mSpaceResourceModel.getSpaceResourceDetail().getShareUserName());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resource_detail);
    }
}
