/*
 * Home screen that lists date targets inside a pull-to-refresh XScrollView, with an auto-rotating
 * ad banner, three featured slots and a grid below them. onCreateView injects fragment_date.
 * initView then inflates fragment_date_content, injects that too, and hands it to the scroll view
 * before asking the controller for data. FragmentDateController calls back through
 * FragmentDateListener: loadData fills the slots and builds the grid, loadMore appends to the
 * grid, and loadAd, loadAdError and loadAdNoDate show or hide the banner. count tracks how many
 * targets have been received and serves as the offset for the next page. Opening a target's
 * details needs a user with a non-blank uid and perm "2"; otherwise a toast is shown, or the login
 * screen opens.
 */
package cn.ralmelor.aiyou.activity.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ralmelor.aiyou.R;
import cn.ralmelor.aiyou.activity.LoginActivity;
import cn.ralmelor.aiyou.activity.SearchActivity;
import cn.ralmelor.aiyou.activity.TargetInfoActivity;
import cn.ralmelor.aiyou.activity.base.AiyouApplication;
import cn.ralmelor.aiyou.activity.base.BaseFragment;
import cn.ralmelor.aiyou.adapter.DateGridViewAdapter;
import cn.ralmelor.aiyou.adapter.ViewFlowAdapter;
import cn.ralmelor.aiyou.controller.FragmentDateController;
import cn.ralmelor.aiyou.controller.impl.FragmentDateListener;
import cn.ralmelor.aiyou.model.ADInf;
import cn.ralmelor.aiyou.model.SimpleDateTarget;
import cn.ralmelor.aiyou.utils.AiyouConstants;
import cn.ralmelor.aiyou.utils.CommonUtils;
import cn.ralmelor.aiyou.view.XScrollView;
import cn.ralmelor.android.common.util.StringUtils;
import cn.ralmelor.android.common.util.ViewUtils;
import cn.ralmelor.android.common.view.DynamicHeightImageView;
import cn.ralmelor.android.common.view.GridViewForScrollView;
import cn.ralmelor.android.common.view.viewflow.CircleFlowIndicator;
import cn.ralmelor.android.common.view.viewflow.ViewFlow;
import cn.ralmelor.android.common.viewinject.annotation.ViewInject;
import cn.ralmelor.android.common.viewinject.annotation.event.OnClick;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class FragmentDate extends BaseFragment implements FragmentDateListener, AdapterView.OnItemClickListener, XScrollView.IXScrollViewListener
{
    /**
     * Created in onCreateView before initView, which calls getCache on it.
     */
    private FragmentDateController controller;
    @ViewInject(R.id.date_gridview)
    private GridViewForScrollView gridView;
    @ViewInject(R.id.viewflow)
    private ViewFlow mViewFlow;
    @ViewInject(R.id.viewflowindic)
    private CircleFlowIndicator mIndicator;
    @ViewInject(R.id.fragmentdate_scroll)
    private XScrollView mScrollView;
    @ViewInject(R.id.defaultbackground)
    private ImageView imageView;
    /**
     * Created on the first ad load and reused by later loads, which only swap its ad list.
     */
    private ViewFlowAdapter mViewFlowAdapter;

    @ViewInject(R.id.fragmentdate_vipitem)
    private DynamicHeightImageView dynamicHeightImageView_vip;
    @ViewInject(R.id.fragmentdate_vipitem2)
    private DynamicHeightImageView dynamicHeightImageView_vip2;
    @ViewInject(R.id.fragmentdate_vipitem3)
    private DynamicHeightImageView dynamicHeightImageView_vip3;

    @ViewInject(R.id.item_gridview_name)
    private TextView layoutSmallName;
    @ViewInject(R.id.item_gridview_age)
    private TextView layoutSmallAge;
    @ViewInject(R.id.item_gridview_name2)
    private TextView layoutSmallName2;
    @ViewInject(R.id.item_gridview_age2)
    private TextView layoutSmallAge2;
    @ViewInject(R.id.itembig_gridview_name)
    private TextView layoutBigName;
    @ViewInject(R.id.itembig_gridview_age)
    private TextView layoutBigAge;
    @ViewInject(R.id.itembig_gridview_height)
    private TextView layoutBigHeight;
    @ViewInject(R.id.itembig_gridview_member)
    private TextView layoutBigMember;
    @ViewInject(R.id.itembig_gridview_membericon)
    private ImageView layoutBigMemberIcon;
    @ViewInject(R.id.toplayout)
    private LinearLayout toplayout;

    private DateGridViewAdapter dateGridViewAdapter;
    private final int AUTO_VIEWFLOW_TIMER = 4000; // 广告自动轮询的时间间隔（ms）
    /**
     * Targets received so far, counting the three moved into the top slots; sent as the offset for
     * the next page.
     */
    private int count;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = setContentViewItem(R.layout.fragment_date);
        ViewUtils.inject(FragmentDate.this, view);
        controller = new FragmentDateController(this);
        initView();
        return view;
    }

    private void initView()
    {
        // Enables pull-to-refresh and routes onRefresh and onLoadMore to this fragment, with the
        // current time as the first refresh label.
        mScrollView.setPullRefreshEnable(true);
        mScrollView.setIXScrollViewListener(this);
        mScrollView.setRefreshTime(getTime());
        View content = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_date_content, null);
        // A second injection pass runs over the separately inflated content layout so annotated
        // views inside it are bound as well.
        ViewUtils.inject(FragmentDate.this, content);
        if (content != null)
        {
            dynamicHeightImageView_vip.setHeightRatio(1.0);
            dynamicHeightImageView_vip2.setHeightRatio(1.0);
            dynamicHeightImageView_vip3.setHeightRatio(1.0);
            gridView.setOnItemClickListener(this);
            mViewFlow.setFlowIndicator(mIndicator);
            // The content is placed in the scroll view before the cache request, so the views
            // exist when callbacks fill them.
            mScrollView.setView(content);
            controller.getCache(hasNetConnection());
        }

    }

    private String getTime()
    {
        // Month-day and 24-hour time, shown as the last-refresh label.
        return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date());
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // needFresh is a shared static flag; resuming refreshes once and clears it so later
        // resumes do not refresh again.
        if (AiyouConstants.needFresh)
        {
            mScrollView.autoRefresh();
            AiyouConstants.needFresh = false;
        }
    }

    /**
     * 显示轮询的广告
     *
     * @param list
     */
    private void showADViewFlow(List<ADInf> list)
    {
        if (mViewFlowAdapter == null)
        {
            mViewFlowAdapter = new ViewFlowAdapter(getActivity());
        }
        // The default background is hidden while the banner shows; hideADViewFlow reverses all
        // three visibility changes.
        imageView.setVisibility(View.GONE);
        mViewFlow.setVisibility(View.VISIBLE);
        mIndicator.setVisibility(View.VISIBLE);
        mViewFlow.allowVerticalScoll(true);
        mViewFlowAdapter.setAdInfs(list);
        mViewFlow.setAutoAdapter(mViewFlowAdapter, AUTO_VIEWFLOW_TIMER, list.size());
    }

    /**
     * 隐藏轮询的广告
     */
    private void hideADViewFlow()
    {
        imageView.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the banner's space, so the content below does not move
        // when ads fail.
        mViewFlow.setVisibility(View.INVISIBLE);
        mIndicator.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Logged in means userBean exists with a non-blank uid; perm must also equal "2" before
        // details open, otherwise a toast asks the user to complete the profile.
        if (AiyouApplication.userBean != null && !StringUtils.isBlank(AiyouApplication.userBean.getUid()))
        {
            if (StringUtils.isEquals("2", AiyouApplication.userBean.getPerm()))
            {
                SimpleDateTarget dateTarget = dateGridViewAdapter.getItem(position);
                Bundle bundle = new Bundle();
                // Seven fields in a fixed order: id, target id, nickname, image, age, height,
                // member; the three slot click handlers build the same array in the same order.
                bundle.putStringArray("simpletarget", new String[]
                        { dateTarget.getId(), dateTarget.getDateTargetId(), dateTarget.getDateTargetNickName(),
                                dateTarget.getDateTargetImg(), dateTarget.getDateTargetAge(),
                                dateTarget.getDateTargetHeight(), dateTarget.getDateTargetMember() });
                openActivity(TargetInfoActivity.class, bundle);
            }
            else
            {
                showToast("请先完善个人资料");
            }
        }
        else
        {
            // Without a logged-in user, the login screen opens and a toast asks the user to log
            // in.
            openActivity(LoginActivity.class);
            showToast("请先登录");
        }

    }

    @OnClick(
            { R.id.fragmentdate_call, R.id.title_search })
    public void onSearchClick(View v)
    {
        switch (v.getId())
        {
            case R.id.fragmentdate_call:
                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call.
                Intent phoneIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getString(R.string.call_number)));
                startActivity(phoneIntent);
                break;
            case R.id.title_search:
                openActivity(SearchActivity.class);
                break;

        }
    }

    @Override
    public void showLoadingDialog()
    {

    }

    @Override
    public void loadError()
    {
        showLoadError();
    }

    @Override
    public void loadNodata()
    {
        showNoData();
    }

    @Override
    public void loadingPage()
    {
        showProgressPage();
    }

    @Override
    public void loadData(List<SimpleDateTarget> dateTargets)
    {
        showPage();
        final SimpleDateTarget dateTargetvip;
        final SimpleDateTarget dateTargetitem1;
        final SimpleDateTarget dateTargetitem2;
        // Taken before the three slot targets are removed, so the paging offset counts every
        // received item.
        count = dateTargets.size();
        // The grid is hidden while it is rebuilt and shown again at the end of this method.
        gridView.setVisibility(View.GONE);

        // With at least three targets and a first member code above 3, three targets are removed
        // for the top slots. Otherwise the top slots are hidden and all targets feed the grid.
        if (dateTargets.size() >= 3 && Integer.parseInt(dateTargets.get(0).getDateTargetMember()) > 3)
        {
            // One option set serves all three slot images: the same placeholder for loading, empty
            // and failed images, memory and disk caching, and RGB_565, which uses 2 bytes per
            // pixel instead of the 4 of ARGB_8888.
            DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_loading).showImageForEmptyUri(R.drawable.default_loading)
                    .showImageOnFail(R.drawable.default_loading).cacheInMemory(true).cacheOnDisc(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
            toplayout.setVisibility(View.VISIBLE);
            // Three remove(0) calls take the first three targets off the list itself, so with 10
            // targets the slots get items 0, 1 and 2 and the grid gets the other 7.
            dateTargetvip = dateTargets.remove(0);
            ImageLoader.getInstance().displayImage(dateTargetvip.getDateTargetImg(), dynamicHeightImageView_vip, options);
            layoutBigName.setText(dateTargetvip.getDateTargetNickName());
            layoutBigAge.setText(dateTargetvip.getDateTargetAge() + "岁");
            layoutBigHeight.setText(dateTargetvip.getDateTargetHeight() + "cm");
            // The numeric member code is turned into display text through the member string array.
            layoutBigMember.setText(CommonUtils.codeToString(getActivity(), R.array.member, dateTargetvip.getDateTargetMember()));
            if (Integer.parseInt(dateTargetvip.getDateTargetMember()) == 2)
            {
                layoutBigMemberIcon.setImageResource(R.drawable.gold);
            }
            else if (Integer.parseInt(dateTargetvip.getDateTargetMember()) == 3)
            {
                layoutBigMemberIcon.setImageResource(R.drawable.pt);
            }
            else if (Integer.parseInt(dateTargetvip.getDateTargetMember()) > 3)
            {
                layoutBigMemberIcon.setImageResource(R.drawable.diamond_white);
            }
            // Each listener captures its final local target, so a slot opens the target it was
            // filled with; a later loadData sets new listeners.
            dynamicHeightImageView_vip.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    if (AiyouApplication.userBean != null && !StringUtils.isBlank(AiyouApplication.userBean.getUid()))
                    {
                        if (StringUtils.isEquals("2", AiyouApplication.userBean.getPerm()))
                        {
                            Bundle bundle = new Bundle();
                            bundle.putStringArray("simpletarget", new String[]
                                    { dateTargetvip.getId(), dateTargetvip.getDateTargetId(), dateTargetvip.getDateTargetNickName(),
                                            dateTargetvip.getDateTargetImg(), dateTargetvip.getDateTargetAge(), dateTargetvip.getDateTargetHeight(),
                                            dateTargetvip.getDateTargetMember() });
                            openActivity(TargetInfoActivity.class, bundle);
                        }
                        else
                        {
                            showToast("请先完善个人资料");
                        }
                    }
                    else
                    {
                        openActivity(LoginActivity.class);
                        showToast("请先登录");
                    }
                }
            });

            // After the first removal, the next target is at index 0 again.
            dateTargetitem1 = dateTargets.remove(0);
            ImageLoader.getInstance().displayImage(dateTargetitem1.getDateTargetImg(), dynamicHeightImageView_vip2, options);
            layoutSmallName.setText(dateTargetitem1.getDateTargetNickName());
            layoutSmallAge.setText(dateTargetitem1.getDateTargetAge() + "岁");
            dynamicHeightImageView_vip2.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {

                    if (AiyouApplication.userBean != null && !StringUtils.isBlank(AiyouApplication.userBean.getUid()))
                    {
                        if (StringUtils.isEquals("2", AiyouApplication.userBean.getPerm()))
                        {
                            Bundle bundle = new Bundle();
                            bundle.putStringArray("simpletarget", new String[]
                                    { dateTargetitem1.getId(), dateTargetitem1.getDateTargetId(), dateTargetitem1.getDateTargetNickName(),
                                            dateTargetitem1.getDateTargetImg(), dateTargetitem1.getDateTargetAge(), dateTargetitem1.getDateTargetHeight(),
                                            dateTargetitem1.getDateTargetMember() });
                            openActivity(TargetInfoActivity.class, bundle);
                        }
                        else
                        {
                            showToast("请先完善个人资料");
                        }
                    }
                    else
                    {
                        openActivity(LoginActivity.class);
                        showToast("请先登录");
                    }
                }
            });
            // Third and last removal; what remains in dateTargets goes to the grid.
            dateTargetitem2 = dateTargets.remove(0);
            ImageLoader.getInstance().displayImage(dateTargetitem2.getDateTargetImg(), dynamicHeightImageView_vip3, options);
            layoutSmallName2.setText(dateTargetitem2.getDateTargetNickName());
            layoutSmallAge2.setText(dateTargetitem2.getDateTargetAge() + "岁");
            dynamicHeightImageView_vip3.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {

                    if (AiyouApplication.userBean != null && !StringUtils.isBlank(AiyouApplication.userBean.getUid()))
                    {
                        if (StringUtils.isEquals("2", AiyouApplication.userBean.getPerm()))
                        {
                            Bundle bundle = new Bundle();
                            bundle.putStringArray("simpletarget", new String[]
                                    { dateTargetitem2.getId(), dateTargetitem2.getDateTargetId(), dateTargetitem2.getDateTargetNickName(),
                                            dateTargetitem2.getDateTargetImg(), dateTargetitem2.getDateTargetAge(), dateTargetitem2.getDateTargetHeight(),
                                            dateTargetitem2.getDateTargetMember() });
                            openActivity(TargetInfoActivity.class, bundle);
                        }
                        else
                        {
                            showToast("请先完善个人资料");
                        }
                    }
                    else
                    {
                        openActivity(LoginActivity.class);
                        showToast("请先登录");
                    }

                }
            });
        }
        else
        {
            toplayout.setVisibility(View.GONE);
        }
        // A new adapter on each full load drops any previous pages; loadMore appends to this
        // adapter, so it relies on loadData having run first.
        dateGridViewAdapter = new DateGridViewAdapter(getActivity(), dateTargets);
        gridView.setAdapter(dateGridViewAdapter);
        // Returns to the top so a reloaded list starts from its first entry.
        mScrollView.smoothScrollTo(0, 0);
        gridView.setVisibility(View.VISIBLE);
    }

    @Override
    public void loadMore(List<SimpleDateTarget> dateTargets)
    {
        // The offset grows by each page's size, so the next onLoadMore asks for items after those
        // already shown.
        count += dateTargets.size();
        dateGridViewAdapter.addList(dateTargets);
        onLoad();
    }

    @Override
    public void dismissLoadingDialog()
    {
        // Dismissing the loading state here only stops the scroll view's refresh and load
        // indicators.
        onLoad();
    }

    @Override
    protected void retryLoading()
    {
        // A retry repeats the initial cache load with the current network state.
        controller.getCache(hasNetConnection());
    }

    @Override
    public void noMoreItem()
    {
        showToast(getActivity().getString(R.string.lastpage));
        // Pulling up to load stops after the last page until onRefresh turns it back on.
        mScrollView.setPullLoadEnable(false);

    }

    @Override
    public void loadAd(List<ADInf> adInfs)
    {
        // A null ad list leaves the banner as it was.
        if (adInfs != null)
        {
            showADViewFlow(adInfs);
        }
    }

    @Override
    public void loadAdError()
    {
        hideADViewFlow();
    }

    @Override
    public void loadAdNoDate()
    {
        hideADViewFlow();
    }

    @Override
    public void notLogin()
    {

    }

    @Override
    public void onRefresh()
    {
        // A refresh restarts paging, so loading more is enabled again after the last page turned
        // it off.
        controller.refresh(hasNetConnection());
        mScrollView.setPullLoadEnable(true);
        // onLoad runs right after the request is issued, not in a result callback, so the
        // indicators stop at once.
        onLoad();
    }

    @Override
    public void onLoadMore()
    {
        // count is the offset, so the next page starts after every target received so far.
        controller.getMoreHome(count);
        onLoad();
    }

    private void onLoad()
    {
        // Shared by every path that ends a refresh or load: it stops both indicators and updates
        // the time label.
        mScrollView.stopRefresh();
        mScrollView.stopLoadMore();
        mScrollView.setRefreshTime(getTime());
    }
}
