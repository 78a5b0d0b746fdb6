/*
 * Lists the products of one category page by page, with a keyword search that uses a separate
 * endpoint. onCreate reads the category id from the intent and builds the views through
 * initListView. It then shows a progress dialog and requests page 0 with the tag "listbydate".
 * Handler, loader and listener objects each receive this activity and read or reset its paging
 * flags, partly through the static helpers. Retry and search in onClick reuse the same callbacks,
 * so both kinds of result arrive the same way.
 */
package com.drarivik.khealth;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.drarivik.khealth.data.ErrorCallback;
import com.drarivik.khealth.data.HttpContentLoader;
import com.drarivik.khealth.data.ResultCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CategoryListActivity extends Activity implements
    View.OnClickListener {
  HttpContentLoader httpLoader;
  private Button searchButton;
  private EditText searchInput;
  List items;
  MyListView listView;
  CategoryListAdapter adapter;
  Handler handler;
  ErrorCallback successCallback;
  ResultCallback failCallback;
  /**
   * Two %d slots, category id then page. Example: category 3, page 0 gives
   * .../listbytype-3-0.json.
   */
  String listUrlFormat;
  private int[] categoryImages;
  HashMap<String, String> categoryImageMap;
  /**
   * Paging and mode state shared with the handler and loaders. The constructor starts at page 0,
   * not loading, not searching, on the first page, end not reached, footer shown.
   */
  int pageIndex;
  int categoryId;
  boolean isLoading;
  boolean isSearching;
  boolean isFirstPage;
  boolean isEndReached;
  boolean showFooter;
  ProgressDialog progressDialog;
  
  public CategoryListActivity() {
    this.listUrlFormat = "http://health-api.example/sccs/d/j/listbytype-%d-%d.json";
    this.categoryImages = new int[] { R.drawable.society_bg,
        R.drawable.nature_bg, R.drawable.zhushi_bg, R.drawable.fushi_bg,
        R.drawable.lingshi_bg, R.drawable.baojianpin_bg, R.drawable.other_bg };
    this.categoryImageMap = new HashMap();
    this.pageIndex = 0;
    this.categoryId = 0;
    this.isLoading = false;
    this.isSearching = false;
    this.isFirstPage = true;
    this.isEndReached = false;
    this.showFooter = true;
    this.handler = new CategoryListHandler(this);
  }

  /**
   * Needs the content view set first; the title bar and the list are only found through
   * findViewById.
   */
  final void initListView() {
    ((TextView) findViewById(R.id.title_text)).setText(getIntent()
        .getStringExtra("category_list_typename"));
    this.findViewById(R.id.title_left_icon).setOnClickListener(this);
    this.findViewById(R.id.title_right_icon).setOnClickListener(this);
    this.searchInput = (EditText) this.findViewById(R.id.search_content);
    this.searchButton = (Button) this.findViewById(R.id.search_button);
    this.searchButton.setOnClickListener(this);
    final TextView backButton = (TextView) findViewById(R.id.title_left_icon);
    backButton.setBackgroundResource(R.drawable.back_selector);
    backButton.setText(R.string.back);
    backButton.setTextColor(Color.WHITE);
    backButton.setOnClickListener(this);
    findViewById(R.id.title_right_icon).setVisibility(View.INVISIBLE);
    // The search bar starts hidden; the title and both title icons are wired before it.
    findViewById(R.id.search_layout).setVisibility(View.GONE);   
    listView = ((MyListView) findViewById(R.id.listView));
    // The list's refresh listener is a CategoryListLoader given this activity.
    listView.setRefreshListener(new CategoryListLoader(this));
    listView.setOnItemClickListener(new CategoryListItemClickListener(this));
  }

  /**
   * Each of these static helpers resets one field and returns the value just written, false or 0.
   */
  static boolean clearShowFooter(CategoryListActivity activity) {
    activity.showFooter = false;
    return false;
  }

  static boolean clearFirstPage(CategoryListActivity activity) {
    activity.isFirstPage = false;
    return false;
  }

  static boolean clearSearching(CategoryListActivity activity) {
    activity.isSearching = false;
    return false;
  }

  static int resetPageIndex(CategoryListActivity activity) {
    activity.pageIndex = 0;
    return 0;
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
    case R.id.title_left_icon:
      finish();
      break;
    case R.id.health_fail_imageview:
    case R.id.health_fail1:
    case R.id.health_fail2:
      // Retry always asks again for page 0 of the current category, whatever pageIndex holds, and
      // reuses the existing loader.
      String url = String.format(this.listUrlFormat, categoryId, 0);
      httpLoader
          .load(url, "listbydate", failCallback, successCallback);
      break;
    case R.id.search_button:
      // The keyword is trimmed and URL-encoded. Example: " milk " gives kw=milk. A
      // new loader is built per search, and the "listbydate" tag is shared with the category
      // pages.
      this.isSearching = true;
      url = String.format("http://health-api.example/sccs/s.php?kw=%s",
          Uri.encode(searchInput.getText().toString().trim()));
      httpLoader = new HttpContentLoader(this);
      httpLoader
          .load(url, "listbydate", failCallback, successCallback);
      break;
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.health_main);
    // A missing extra gives category 0, which still forms a request URL.
    this.categoryId = getIntent().getIntExtra("category_list_typeid", 0);
    String[] categories = getResources().getStringArray(
        R.array.health_category_arrays);
    // Pairs names and backgrounds by index; the string array must have no more than the seven
    // entries of categoryImages, or this throws.
    for (int i = 0; i < categories.length; i++) {
      categoryImageMap
          .put(categories[i], String.valueOf(categoryImages[i]));
    }
    initListView();
    this.items = new ArrayList();
    // The dialog is shown before the first request is started.
    progressDialog = new ProgressDialog(this);
    progressDialog.setTitle(R.string.downloading);
    progressDialog.setMessage(getString(R.string.plz_wait));
    progressDialog.show();
    String url = String.format(this.listUrlFormat, this.categoryId, 0);
    // As in the other activities, the ErrorCallback holds a CategoryListFailureListener and the
    // ResultCallback a CategoryListDataListener.
    this.successCallback = new CategoryListFailureListener(this);
    this.failCallback = new CategoryListDataListener(this);
    this.httpLoader = new HttpContentLoader(this);
    this.httpLoader
        .load(url, "listbydate", failCallback, successCallback);
  }
}
