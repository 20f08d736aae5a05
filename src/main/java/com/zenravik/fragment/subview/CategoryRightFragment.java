/*
 * Shows the right-hand pane of a category screen using two ListViews: a paged product list for one
 * subcategory, or a single unpaged list of line cards. setMap must run first, because it supplies
 * the group-to-subcategory map and creates both lists. setGroupPosition picks the group that
 * initView shows through update. update empties the visible list and starts a request, and
 * callBack then appends each product page and advances page. Scrolling to the bottom asks for the
 * next page, pending ties each product reply to the latest request, and tapping a row opens a
 * detail activity for the item at that row.
 */
package com.zenravik.fragment.subview;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttpHander;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.util.Handler_Inject;
import com.android.pc.util.Handler_Json;
import com.zenravik.activity.BuyCardDetailActivity;
import com.zenravik.activity.GoodsDetailActivity;
import com.zenravik.adapter.BuyCardAdapter;
import com.zenravik.adapter.CategoryRightListAdapter;
import com.zenravik.common.APIActions;
import com.zenravik.entity.LineCard;
import com.zenravik.entity.LineCardEntity;
import com.zenravik.entity.ProductEntity;
import com.zenravik.entity.ProductList;
import com.zenravik.entity.SubCategoryEntity;
import com.zenravik.fragment.BaseFragment;
import com.zenravik.util.LogUtil;
import com.zenravik.util.Util;
import com.zh.zhyjstore.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CategoryRightFragment extends BaseFragment {

  /**
   * Keyed by group position. update reads the group's subcategory list from it, and a group with
   * no entry loads no products.
   */
  private Map<Integer, List<SubCategoryEntity>> categoryMap;

  private List<SubCategoryEntity> subCategoryList;

  /**
   * Index of the next product page to request. update resets it to 0, and it advances by one only
   * when a reply carries a product list.
   */
  private int page = 0;

  private CategoryRightListAdapter mCategoryRightListAdapter;

  /**
   * Holds every page loaded so far. The adapter is given this same list, and the item click
   * listener reads it by row position.
   */
  private List<ProductEntity> productList;//商品List

  private List<LineCardEntity> cardList;

  private BuyCardAdapter mBuyCardAdapter;

  /**
   * Subcategory id of the products on screen, kept so that the scroll listener can request further
   * pages of the same subcategory.
   */
  private int subId = 0;

  private int groupPosition = 0;

  /** The parameters of the page request whose reply is awaited, null when none is. */
  private LinkedHashMap<String, String> pending;

  class Views {
    public ListView listView_categort_product;

    public ListView listView_categort_card;
  }

  @InjectAll
  Views views;

  /**
   * Must be called before the view is injected, because it creates productList and cardList, which
   * update clears without a null check.
   */
  public void setMap(Map<Integer, List<SubCategoryEntity>> categoryMap) {
    productList = new ArrayList<ProductEntity>();
    cardList = new ArrayList<LineCardEntity>();
    this.categoryMap = categoryMap;
  }

  public void setGroupPosition(int groupPosition) {
    this.groupPosition = groupPosition;
  }

  private AdapterView.OnItemClickListener cardOnItemClickListener = new AdapterView.OnItemClickListener() {

    @Override
    public void onItemClick(AdapterView<?> arg0, View view, int position,
        long arg3) {
      // The row position indexes cardList directly, which is correct only while the adapter shows
      // this same list.
      LineCardEntity cardEntity = cardList.get(position);
      int cardId = cardEntity.getId();

      Intent intent = new Intent(getActivity(), BuyCardDetailActivity.class);
      intent.putExtra("card_type_id", cardId);
      startActivity(intent);
    }
  };

  private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

    @Override
    public void onItemClick(AdapterView<?> arg0, View view, int position,
        long arg3) {
      Intent intent = new Intent(getActivity(), GoodsDetailActivity.class);
      // The row position maps to productList because the adapter is handed productList itself in
      // callBack.
      ProductEntity product = productList.get(position);
      intent.putExtra("product_entity", product);
      startActivity(intent);
    }

  };

  // loads the next page once the list comes to rest at its last item
  private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
      switch (scrollState) {
      case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
        // This fires only when the list stops at its last row while no page is awaited.
        if (pending == null && view.getLastVisiblePosition() == (view.getCount() - 1)) {
          // Uses the current page, so a list that has received pages 0 and 1 asks for page 2 here.
          loadSubCategoryList(subId);
        }
        break;

      default:
        break;
      }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
        int visibleItemCount, int totalItemCount) {

    }
  };

  public CategoryRightFragment() {

  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_category_right,
        container, false);
    // Fills the views holder from rootView. Until this has run, update returns early because views
    // is null.
    Handler_Inject.injectOrther(this, rootView);
    return rootView;
  }

  @InjectInit
  private void initView() {
    mCategoryRightListAdapter = new CategoryRightListAdapter(getActivity());
    views.listView_categort_product.setAdapter(mCategoryRightListAdapter);
    views.listView_categort_product.setOnScrollListener(onScrollListener);
    views.listView_categort_product.setOnItemClickListener(onItemClickListener);

    mBuyCardAdapter = new BuyCardAdapter(getActivity());
    mBuyCardAdapter.hideBuyBtn(true);
    views.listView_categort_card.setAdapter(mBuyCardAdapter);
    views.listView_categort_card.setOnItemClickListener(cardOnItemClickListener);

    // The first display always starts at the first subcategory (child 0) of the group set through
    // setGroupPosition.
    update(groupPosition, 0);

  }

  /**
   * Switches the pane to the given group and reloads it from scratch. childPosition indexes that
   * group's subcategory list and must be within its size. A call made before injection is ignored
   * because views is still null.
   */
  public void update(final int groupPosition, int childPosition) {
    LogUtil.d("groupPosition = " + groupPosition);
    LogUtil.d("childPosition = " + childPosition);
    if (views == null) {
      return;
    }
    // Group 8 shows the card list and hides the product list. Every other group does the reverse.
    if (groupPosition == 8) {//线路卡
      views.listView_categort_product.setVisibility(View.GONE);
      views.listView_categort_card.setVisibility(View.VISIBLE);
      // Emptying the list and notifying the adapter first keeps the previous rows off screen while
      // the new request is in flight.
      cardList.clear();
      if (mBuyCardAdapter != null) {
        mBuyCardAdapter.notifyDataSetChanged();
      }
      loadLineCardList();

    } else {//普通的商品
      views.listView_categort_product.setVisibility(View.VISIBLE);
      views.listView_categort_card.setVisibility(View.GONE);
      productList.clear();
      if (mCategoryRightListAdapter != null) {
        mCategoryRightListAdapter.notifyDataSetChanged();
      }
      // The new subcategory starts again at page 0, whatever page the previous one had reached.
      page = 0;
      subCategoryList = categoryMap.get(groupPosition);
      if (subCategoryList != null) {
        SubCategoryEntity subCategoryEntity = subCategoryList
            .get(childPosition);
        subId = subCategoryEntity.getId();
        // This request replaces pending, so a reply still due for the previous subcategory is
        // ignored when it arrives.
        loadSubCategoryList(subId);
      }
    }

  }

  /**
   * The cards come in one request, with no page and no pending check, so each accepted reply
   * replaces the whole card list.
   */
  private void loadLineCardList() {
    FastHttpHander.ajaxCustom(
        APIActions.createFastUrl(getActivity(), "Card_list"),
        APIActions.ApiApp_LineCardList(), lineCardListCallBack);
  }

  AjaxCallBack lineCardListCallBack = new AjaxCallBack() {

    @Override
    public void callBack(ResponseEntity entity) {
      LogUtil.d("ResponseEntity = " + entity);
      LineCard lineCard = Handler_Json.JsonToBean(LineCard.class,
          entity.getContentAsString());

      // Only a reply that handerCallBack accepts changes the card list.
      if (Util.handerCallBack(getActivity(), lineCard, 0)) {
        // The whole card list is replaced rather than appended, and the item click handler reads
        // cardList directly. The field and the adapter data must stay the same list so that row
        // positions match. A reply without a card list keeps the emptied list.
        if (lineCard.getCard_list() != null) cardList = lineCard.getCard_list();
        mBuyCardAdapter.setData(cardList);
      }

    }

    @Override
    public boolean stop() {
      return false;
    }
  };

  private void loadSubCategoryList(int subId) {
    // The map object itself is remembered. The callback compares by reference, so a new request
    // with equal parameters still supersedes the old one.
    pending = APIActions.ApiApp_SubCategoryList(subId, page);
    FastHttpHander.ajaxCustom(
        APIActions.createFastUrl(activity, "Category"),
        pending, callBack);
  }

  private AjaxCallBack callBack = new AjaxCallBack() {

    @Override
    public void callBack(ResponseEntity responseEntity) {
      LogUtil.d("ResponseEntity = " + responseEntity);
      // A reply to a request that a later one replaced (the same page again, or another
      // subcategory) is dropped.
      if (responseEntity.getParams() != pending) return;
      // Clearing pending before parsing lets the scroll listener ask again. A reply that
      // handerCallBack rejects therefore allows a retry of the same page.
      pending = null;
      ProductList shopping = Handler_Json.JsonToBean(
          ProductList.class, responseEntity.getContentAsString());
      if (Util.handerCallBack(activity, shopping, 0)) {
        List<ProductEntity> list = shopping.getProduct_list();
        if (list != null) {
          // For example, after pages 0 and 1 arrive, page is 2 and productList holds both pages in
          // order.
          page = page + 1;
          productList.addAll(list);
          if (mCategoryRightListAdapter != null) {
            mCategoryRightListAdapter.setData(productList);
          }
        } else {
          getActivity();
        }
      }
    }

    @Override
    public boolean stop() {
      return false;
    }
  };

}
