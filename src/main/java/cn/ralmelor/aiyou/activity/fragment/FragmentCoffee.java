/*
 * Shows a grid of goods with two drop-down lists above it, one filtering by type and one choosing
 * a sort order, and acts as the view for FragmentCoffeeController. onCreateView inflates the
 * layout and injects the annotated views. It then creates the controller before initView, because
 * initView immediately calls controller.getCache. The controller answers through the
 * FragmentCoffeeListener methods: loadData replaces the grid contents, loadMore appends to them,
 * and the other callbacks switch the base fragment between its progress, error and no-data pages.
 * Scrolling to the last row and then stopping requests the next page.
 */
package cn.ralmelor.aiyou.activity.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.ralmelor.aiyou.R;
import cn.ralmelor.aiyou.activity.GoodsInfoActivity;
import cn.ralmelor.aiyou.activity.base.BaseFragment;
import cn.ralmelor.aiyou.adapter.CoffeeGridViewAdapter;
import cn.ralmelor.aiyou.controller.FragmentCoffeeController;
import cn.ralmelor.aiyou.controller.impl.FragmentCoffeeListener;
import cn.ralmelor.aiyou.model.GoodsInfo;
import cn.ralmelor.android.common.util.ViewUtils;
import cn.ralmelor.android.common.viewinject.annotation.ViewInject;
import cn.ralmelor.android.common.viewinject.annotation.event.OnClick;
import cn.ralmelor.android.common.viewinject.annotation.event.OnItemClick;

import java.util.List;

public class FragmentCoffee extends BaseFragment implements FragmentCoffeeListener
{

    private FragmentCoffeeController controller;
    /**
     * Set by onScroll when the last item is on screen, and cleared by onScrollStateChanged when it
     * acts on it.
     */
    private boolean isLastRow;
    /**
     * True while either drop-down list is open; showSpinner keeps it in step with which list is
     * visible.
     */
    private boolean isSpinnerShow;

    @ViewInject(R.id.fragmentcoffee_pinner_types)
    private TextView typeSpinner;
    @ViewInject(R.id.spinner_type_item)
    private ListView typeItem;
    @ViewInject(R.id.fragmentcoffee_pinner_sort)
    private TextView sortSpinner;
    @ViewInject(R.id.spinner_sort_item)
    private ListView sortItem;
    @ViewInject(R.id.gridview_goods)
    private GridView goodsGridView;
    @ViewInject(R.id.gridview_disable)
    private ImageView gridview_disable;
    private CoffeeGridViewAdapter coffeeGridViewAdapter;


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = setContentViewItem(R.layout.fragment_coffee);
        // Injection must come before initView, which dereferences the annotated fields.
        ViewUtils.inject(FragmentCoffee.this, view);
        controller = new FragmentCoffeeController(this);
        initView();
        return view;
    }

    private void initView()
    {
        typeItem.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.simple_spinner_item, getActivity()
                .getResources().getStringArray(R.array.goodstype)));
        sortItem.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.simple_spinner_item, getActivity()
                .getResources().getStringArray(R.array.goodssort)));
        coffeeGridViewAdapter = new CoffeeGridViewAdapter(getActivity());
        // Requests the first load, passing whether the network is reachable; the controller
        // reports back through the listener methods below.
        controller.getCache(hasNetConnection());
        // Load the next page once the last row is reached and scrolling stops
        goodsGridView.setOnScrollListener(new AbsListView.OnScrollListener()
        {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {
                // Example: 6 items visible from index 14 of 20 gives 14 + 6 = 20, so the last row
                // is showing; the totalItemCount check stops an empty grid from counting as
                // scrolled to the end.
                if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0)
                {
                    isLastRow = true;
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
                if (isLastRow && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
                {
                    // Clearing the flag means one idle event sends one request; the user must
                    // scroll to the end again to trigger the next.
                    isLastRow = !isLastRow;
                    if (hasNetConnection())
                    {
                        // The adapter's item count is the paging offset, so with 20 goods shown
                        // the next page is requested from offset 20.
                        controller.getMoreCoffee(coffeeGridViewAdapter.getCount());
                    }
                }
            }
        });
    }

    @OnClick(
            { R.id.fragmentcoffee_pinner_types, R.id.fragmentcoffee_pinner_sort, R.id.gridview_disable })
    public void onClick(View view)
    {
        // A click on the overlay closes whichever list is open.
        if (view.getId() == R.id.gridview_disable)
        {
            hideSpinner();
        }
        else
        {
            // Either header toggles: it opens its own list when none is shown, and otherwise
            // closes the open list even when that list belongs to the other header.
            if (!isSpinnerShow)
            {
                showSpinner(view.getId());
            }
            else
            {
                hideSpinner();
            }
        }
    }

    @OnItemClick(
            { R.id.gridview_goods, R.id.spinner_type_item, R.id.spinner_sort_item })
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {

        switch (parent.getId())
        {
            case R.id.gridview_goods:
                Bundle bundle = new Bundle();
                bundle.putParcelable("goods", coffeeGridViewAdapter.getItem(position));
                openActivity(GoodsInfoActivity.class, bundle);
                break;
            case R.id.spinner_type_item:
                // List positions are zero-based but the codes sent are one-based strings, so the
                // second type entry (position 1) sends "2"; the sort argument is passed as null.
                controller.getCoffee(position + 1 + "", null);
                // The label comes from the same array that fills the list, so the header text
                // matches the chosen entry.
                typeSpinner.setText(getResources().getStringArray(R.array.goodstype)[position]);
                hideSpinner();
                break;
            case R.id.spinner_sort_item:
                controller.getCoffee(null, position + 1 + "");
                sortSpinner.setText(getResources().getStringArray(R.array.goodssort)[position]);
                hideSpinner();
                break;

            default:
                break;
        }
    }

    private void hideSpinner()
    {
        // 0 is never a valid view id, so passing it means no list.
        showSpinner(0);
    }

    private void showSpinner(int res)
    {
        // Both lists are hidden first so that at most one is visible after the call.
        isSpinnerShow = res != 0;
        typeItem.setVisibility(View.GONE);
        sortItem.setVisibility(View.GONE);
        if (res != 0)
        {
            if (res == R.id.fragmentcoffee_pinner_types)
            {
                typeItem.setVisibility(View.VISIBLE);
            }
            else if (res == R.id.fragmentcoffee_pinner_sort)
            {
                sortItem.setVisibility(View.VISIBLE);
            }
            // While a list is open, the overlay takes taps and the grid is disabled and
            // unfocusable, so goods behind the list cannot be opened.
            gridview_disable.setVisibility(View.VISIBLE);
            goodsGridView.setEnabled(false);
            goodsGridView.setFocusable(false);
            goodsGridView.setFocusableInTouchMode(false);
        }
        else
        {
            gridview_disable.setVisibility(View.GONE);
            goodsGridView.setEnabled(true);
            goodsGridView.setFocusable(true);
            goodsGridView.setFocusableInTouchMode(true);
        }
    }

    @Override
    protected void retryLoading()
    {
        // A retry reloads through refreshOtherCoffee rather than getCache.
        controller.refreshOtherCoffee();
    }

    @Override
    public void showLoadingDialog()
    {
        showProgressDialog();
    }

    @Override
    public void dismissLoadingDialog()
    {
        hideProgressDialog();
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
    public void loadData(List<GoodsInfo> goodsInfos)
    {
        showPage();
        // The adapter's data is replaced before it is attached to the grid again.
        coffeeGridViewAdapter.setGoodsInfos(goodsInfos);
        goodsGridView.setAdapter(coffeeGridViewAdapter);

    }

    @Override
    public void loadMore(List<GoodsInfo> goodsInfos)
    {
        // Appends to the existing items, so the next offset in onScrollStateChanged grows by this
        // page's size.
        coffeeGridViewAdapter.addGoodsInfos(goodsInfos);

    }

    @Override
    public void noMoreItem()
    {
        showToast(getActivity().getString(R.string.lastpage));
    }

}
