/*
 * Shows a browsable category tree: the top-level groups appear in a vertical list on the left and
 * a horizontal tab strip on top, and on the right a three-column grid lists each group's title row
 * followed by its child entries. A background thread fetches and parses the tree into
 * allsortlists, then posts a message to the Handler built in onCreate, which rebuilds the three
 * derived lists and refreshes the adapters on the main thread. Clicking a left or top entry
 * computes where that group's title sits in the flattened right list and scrolls the grid there.
 * Scrolling the grid updates the sticky header text and the left selection. initView must run
 * before initData because the adapters and listeners attach to the views it looks up.
 */
package com.nordatix.yonghu;

import Plugclass.HttpConn;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import bean.AllSortBean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import data.AllSortLeftAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import myapp.MyApp;
import myapp.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import test1.AllSortRightAdapter;
import test1.CheckListener;
import test1.ItemSortHeaderDecoration;
import test1.RvListener;

import util.CustomProgressDialog2;
import util.SystemStatusManager;

public class AllSortActivity extends BaseActivity implements CheckListener{
    private String color;
    private String colorname;
    private LinearLayout closebtn;
    private TextView etinputinfo;
    private RecyclerView rvleft, rvright, rvtop;
    private LinearLayout top;
    private AllSortLeftAdapter leftClassificationAdapter;
    private AllSortRightAdapter rightClassificationAdapter;
    private AllSortLeftAdapter topClassificationAdapter;
    private Context mcontext;
    private LinearLayout llgochannel;
    private LinearLayoutManager mLinearLayoutManager;
    private StaggeredGridLayoutManager mTopLinearLayoutManager;
    private CustomProgressDialog2 customProgressDialog;
    private String areaid = "";
    MyApp m = null;
    public Handler h = null;
    /**
     * Group index of the last left, top or right click; setChecked and setTopChecked pass it as a
     * string to ItemSortHeaderDecoration.setCurrentTag.
     */
    private int targetPosition;
    private GridLayoutManager mManager;
    private ItemSortHeaderDecoration mDecoration;
    private CheckListener checkListener;
    private TextView tvxidinginfo;
    /**
     * Parsed group list; the fetch thread replaces the whole reference. The three lists below are
     * derived from it and are cleared and refilled in place, never reassigned, so adapters and the
     * decoration that were handed these list objects see the new content after setData or notify.
     */
    private List<AllSortBean.MsgBean.AlllistBean> allsortlists = new ArrayList<>();
    /**
     * Flattened right-hand rows: one "title" row per group, followed by that group's children, so
     * a group's index in allsortlists does not equal its title's row index here.
     */
    private List<AllSortBean.MsgBean.AlllistBean.SonlistBean> mDatas = new ArrayList<>();
    private List<AllSortBean.MsgBean.AlllistBean> mTopDatas = new ArrayList<>();
    private List<AllSortBean.MsgBean.AlllistBean> mLeftDatas = new ArrayList<>();
    int lastposition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitivity_allsort);
        m = (MyApp) getApplicationContext();
        m.getActivity().add(this);
        mcontext = this;
        // Theme colour comes from the "colors" preferences and falls back to "#ff6e6e"; it is only
        // used for the top bar background in initColor.
        SharedPreferences sharedPreferences = getSharedPreferences("colors", Context.MODE_PRIVATE);
        color = sharedPreferences.getString("color", "#ff6e6e");
        colorname = sharedPreferences.getString("colorName", "");
        // The right grid has three spans; the span lookup set once data arrives makes title rows
        // take all three.
        mManager = new GridLayoutManager(mcontext, 3);
        customProgressDialog = new CustomProgressDialog2(this, "", R.style.CommProgressDialog);
        customProgressDialog.show();
        // The progress dialog is made 70% opaque, and dimAmount 0 keeps the screen behind it from
        // darkening while the first load runs.
        WindowManager.LayoutParams lp1 = customProgressDialog.getWindow().getAttributes();
        lp1.alpha = 0.7f;
        lp1.dimAmount = 0.0f;
        customProgressDialog.getWindow().setAttributes(lp1);
        customProgressDialog.show();
        // At this point allsortlists is still empty, so initData only builds adapters over empty
        // lists; real rows are filled in by the Handler's case 3.
        initView();
        initData();
        initColor();

        h = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // arg1 codes posted by getHttpData: 1 means the server reported an error and obj
                // holds its message, 2 means the response could not be parsed as JSON, 3 means
                // allsortlists now holds the parsed groups.
                switch (msg.arg1) {
                    case 1:
                        if (customProgressDialog.isShowing()) {
                            customProgressDialog.dismiss();
                        }
                        Util.alertdialog(mcontext, getString(R.string.hint_msg), msg.obj.toString());
                        break;
                    case 2:
                        if (customProgressDialog.isShowing()) {
                            customProgressDialog.dismiss();
                        }
                        Util.alertdialog(AllSortActivity.this.mcontext, AllSortActivity.this.getString(R.string.hint_msg), AllSortActivity.this.getString(R.string.data_format_erroe));
                        break;
                    case 3:
                        if (customProgressDialog.isShowing()) {
                            customProgressDialog.dismiss();
                        }
                        // Rebuilds each derived list from the freshly parsed groups and pushes it
                        // into its adapter; the header starts with the first group's name.
                        initLeftData(allsortlists);
                        leftClassificationAdapter.setData(mLeftDatas);
                        //设置顶部数据
                        if (!mLeftDatas.isEmpty()) {
                            tvxidinginfo.setText(mLeftDatas.get(0).getName());
                        }
                        initTopData(allsortlists);
                        topClassificationAdapter.setData(mTopDatas);
                        //设置右侧数据
                        initData(allsortlists);
                        mManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                            @Override
                            public int getSpanSize(int position) {
                                // With three spans, a title returning 3 fills its own row, while
                                // children returning 1 sit three per row.
                                if (mDatas.get(position).getType().equals("title")) { //判断是否是标题，如果是返回3，是的话独占一行
                                    return 3;
                                }
                                return 1;//一行放三个
                            }
                        });
                        rvright.setLayoutManager(mManager);
                        rightClassificationAdapter.setData(mDatas);
                        // The null check keeps a repeated load from stacking a second decoration;
                        // when initData already added one over the same mDatas object, it keeps
                        // working with the refilled content.
                        if (mDecoration == null && mDatas.size() > 0) {
                            try {
                                mDecoration = new ItemSortHeaderDecoration(mcontext, mDatas);
                                rvright.addItemDecoration(mDecoration);
                                mDecoration.setData(mDatas);
                                mDecoration.setCheckListener(checkListener);
                            } catch (Exception e) {
                                e.printStackTrace();
                                mDecoration = null;
                            }
                        }
                        break;
                }
            }
        };
        // the request starts once the handler that takes its answer exists
        getHttpData();
    }

    /**
     * Copies id, name and shop count of each group into new beans typed "top" for the tab strip,
     * leaving the parsed beans untouched.
     */
    private void initTopData(List<AllSortBean.MsgBean.AlllistBean> allsortlists) {
        mTopDatas.clear();
        for (int i = 0; i < allsortlists.size(); i++) {
            AllSortBean.MsgBean.AlllistBean bean = new AllSortBean.MsgBean.AlllistBean();
            bean.setType("top");
            bean.setId(allsortlists.get(i).getId());
            bean.setName(allsortlists.get(i).getName());
            bean.setShopcount(allsortlists.get(i).getShopcount());
            mTopDatas.add(bean);
        }
    }

    private void initColor() {
        // Color.parseColor throws IllegalArgumentException if the stored string is not a colour it
        // can parse.
        top.setBackgroundColor(Color.parseColor(color));
    }

    private void initView() {
        llgochannel = (LinearLayout) findViewById(R.id.ll_go_channel);
        llgochannel.setVisibility(View.VISIBLE);
        top = (LinearLayout) findViewById(R.id.top);
        closebtn = (LinearLayout) findViewById(R.id.closebtn);
        etinputinfo = (TextView) findViewById(R.id.et_input_info);
        rvleft = (RecyclerView) findViewById(R.id.rv_left);
        rvright = (RecyclerView) findViewById(R.id.rv_right);
        rvtop = (RecyclerView) findViewById(R.id.rv_top);
        rvright.addOnScrollListener(new RecyclerViewListener());
        tvxidinginfo = (TextView) findViewById(R.id.tv_xiding_info);

        closebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        etinputinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AllSortActivity.this.mcontext, SearchActivity.class);
                intent.putExtra("searchtab", "");
                AllSortActivity.this.startActivity(intent);
            }
        });
    }

    private boolean isMoved;

    /**
     * Creates the three adapters over the shared lists and wires their click handlers; it is
     * called before any data exists, so each list is empty here.
     */
    private void initData() {
        initLeftData(allsortlists);
        leftClassificationAdapter = new AllSortLeftAdapter(mcontext, ShopGoodListActivity.color, mLeftDatas, new RvListener() {
            @Override
            public void onItemClick(int type, int position) {
                // A left click records the target, sets isMoved, scrolls the right grid to that
                // group's title through setChecked, and shows the group name in the sticky header.
                targetPosition = position;
                isMoved = true;
                setChecked(position, true);
                leftClassificationAdapter.setCheckedPosition(position);
                tvxidinginfo.setText(mLeftDatas.get(position).getName());
            }
        }, "");
        rvleft.setAdapter(leftClassificationAdapter);
        mLinearLayoutManager = new LinearLayoutManager(mcontext);
        rvleft.setLayoutManager(mLinearLayoutManager);

        initData(allsortlists);
        rightClassificationAdapter = new AllSortRightAdapter(mcontext, mDatas, new RvListener() {
            @Override
            public void onItemClick(int type, int position) {
                // Opens the channel screen for the clicked row; for a title row, id and parent id
                // are both the group's own id, because initData sets them that way.
                Intent intent = new Intent(mcontext, ChannelClassfiActivity.class);
                intent.putExtra("channelid", mDatas.get(position).getId());
                intent.putExtra("channelparentid", mDatas.get(position).getParent_id());
                intent.putExtra("channelname", mDatas.get(position).getName());
                intent.putExtra("onechannelname", mDatas.get(position).getTitleName());
                startActivity(intent);
                targetPosition = position;
                isMoved = true;
                setChecked(position, false);
            }
        }, "");
        rvright.setAdapter(rightClassificationAdapter);
        rightClassificationAdapter.notifyDataSetChanged();

        // With the empty initial data this block is skipped; the Handler adds the decoration once
        // rows exist.
        if (mDatas != null && mDatas.size() > 0) {
            try {
                mDecoration = new ItemSortHeaderDecoration(mcontext, mDatas);
                rvright.addItemDecoration(mDecoration);
                mDecoration.setData(mDatas);
                mDecoration.setCheckListener(checkListener);
            } catch (Exception e) {
                e.printStackTrace();
                mDecoration = null;
            }
        }

        initTopData(allsortlists);
        topClassificationAdapter = new AllSortLeftAdapter(mcontext, ShopGoodListActivity.color, mTopDatas, new RvListener() {
            @Override
            public void onItemClick(int type, int position) {
                // A top tab click follows the same path as a left click, but selects and centres
                // within the tab strip.
                isMoved = true;
                targetPosition = position;
                setTopChecked(position, true);
            }
        }, "");
        rvtop.setAdapter(topClassificationAdapter);
        // One span laid out horizontally gives a single scrollable row of tabs.
        mTopLinearLayoutManager = new StaggeredGridLayoutManager(1, GridLayoutManager.HORIZONTAL);
        rvtop.setLayoutManager(mTopLinearLayoutManager);
    }

    /**
     * 顶部分类选中并让右侧跟随
     *
     * @param position
     * @param isLeft
     */
    private void setTopChecked(int position, boolean isLeft) {
        // isLeft true means the user picked a tab, so the grid must follow; false means the
        // selection follows the grid.
        if (isLeft) { //点击左边，显示右边效果
            topClassificationAdapter.setCheckedPosition(position);
            int pos = 0;
            for (int i = 0; i < position; i++) {
                pos = pos + allsortlists.get(i).getSonlist().size();
            }
            // The title of group p sits after all earlier titles and their children. Example:
            // sonlist sizes 3 and 4, position 2 gives 3 + 4 = 7 children plus 2 titles = 9, and
            // rows 0 and 4 are the earlier titles.
            pos = pos + position;  //标题+item总数
            Log.e("targetPosition", targetPosition + "shezhiweizhi");
            mIndex = pos;
            rvright.stopScroll();
            smoothMoveToPosition(pos);  //右边跟随
            ItemSortHeaderDecoration.setCurrentTag(String.valueOf(targetPosition));
        } else { // 拖动右边，显示左边的效果
            // When isMoved is set by a click, this branch only clears the flag and leaves the tab
            // selection as the click set it.
            if (isMoved) {
                isMoved = false;
            } else {
                topClassificationAdapter.setCheckedPosition(position);
            }

            Log.e("ItemHeaderDecoration", targetPosition + "position");
            ItemSortHeaderDecoration.setCurrentTag(String.valueOf(position));
        }
        moveTopToCenter(position);
    }

    /**
     * 顶部tab居中显示
     *
     * @param position
     */
    private void moveTopToCenter(int position) {
        // findFirstVisibleItemPositions fills one slot per span; with a single span, slot 0 is the
        // first visible tab, so position minus it is the child index among the attached views.
        int[] sumHeight = new int[mTopLinearLayoutManager.getSpanCount()];
        mTopLinearLayoutManager.findFirstVisibleItemPositions(sumHeight);  //停留在屏幕中的item position
        View childView = rvtop.getChildAt(position - sumHeight[0]);
        //如果view已经被回收，这里会返回null，因此需要判空处理
        if (null != childView) {
            // Scrolling by the child's left edge minus half the strip width moves that edge to the
            // centre. Example: left 900 in a 1200-wide strip scrolls by 300.
            int offset = childView.getLeft() - (rvtop.getWidth() / 2);
            rvtop.smoothScrollBy(offset, 0);
        }
    }

    /**
     * Item居中显示
     *
     * @param position
     */
    private void moveToCenter(int position) {
        // Same centring as moveTopToCenter but vertical: child top minus half the list height. An
        // item that is not attached gives null and is skipped.
        View childView = rvleft.getChildAt(position - mLinearLayoutManager.findFirstVisibleItemPosition());
        //如果view已经被回收，这里会返回null，因此需要判空处理
        if (null != childView) {
            int offset = childView.getTop() - (rvleft.getHeight() / 2);
            rvleft.smoothScrollBy(0, offset);
        }
    }

    public void setListener(CheckListener checkListener) {
        this.checkListener = checkListener;
    }

    @Override
    public void check(int position, boolean isRight) {
        // Forwards the callback to whichever listener was registered through setListener.
        checkListener.check(position, isRight);
    }


    /**
     * Each group contributes a new title bean tagged with its index, followed by its child beans.
     * The children are the parsed objects themselves and are modified in place, taking type
     * "single", the same tag and the group name as titleName.
     */
    private void initData(List<AllSortBean.MsgBean.AlllistBean> allsortlists) {
        mDatas.clear();
        for (int i = 0; i < allsortlists.size(); i++) {
            AllSortBean.MsgBean.AlllistBean.SonlistBean bean = new AllSortBean.MsgBean.AlllistBean.SonlistBean();
            bean.setType("title");
            bean.setTitle(true);
            bean.setName(allsortlists.get(i).getName());
            bean.setTitleName(allsortlists.get(i).getName());
            bean.setShopcount(allsortlists.get(i).getShopcount());
            bean.setId(allsortlists.get(i).getId());
            // The tag is the group index as a string; rows of one group share it, and it is the
            // value passed to setCurrentTag.
            bean.setTag(String.valueOf(i));
            bean.setParent_id(allsortlists.get(i).getId());
            mDatas.add(bean);
            List<AllSortBean.MsgBean.AlllistBean.SonlistBean> sonlist = allsortlists.get(i).getSonlist();
            for (int j = 0; j < sonlist.size(); j++) {
                AllSortBean.MsgBean.AlllistBean.SonlistBean bean1 = sonlist.get(j);
                bean1.setTitle(false);
                bean1.setType("single");
                bean1.setId(sonlist.get(j).getId());
                bean1.setTag(String.valueOf(i));
                bean1.setTitleName(allsortlists.get(i).getName());
                bean1.setShopcount(sonlist.get(j).getShopcount());
                bean1.setParent_id(sonlist.get(j).getParent_id());
                mDatas.add(bean1);
            }
        }
    }

    /**
     * Builds the left-list beans the same way as initTopData, typed "left" instead of "top".
     */
    private void initLeftData(List<AllSortBean.MsgBean.AlllistBean> allsortlists) {
        mLeftDatas.clear();
        for (int i = 0; i < allsortlists.size(); i++) {
            AllSortBean.MsgBean.AlllistBean bean = new AllSortBean.MsgBean.AlllistBean();
            bean.setType("left");
            bean.setId(allsortlists.get(i).getId());
            bean.setName(allsortlists.get(i).getName());
            bean.setShopcount(allsortlists.get(i).getShopcount());
            mLeftDatas.add(bean);
        }
    }

    public void getHttpData() {
        // The endpoint takes the app's base address plus the stored latitude, longitude and area
        // code as query parameters.
        String url = m.getWebConfig() + "/index.php?ctrl=app&action=alltype&datatype=json" + "&lat=" + m.getLat() + "&lng=" + m.getLng() + "&adcode=" + m.getAdcode();
        new Thread() {
            @Override
            public synchronized void start() {
                super.start();
            }

            @Override
            public void run() {
                super.run();
                // Runs on a worker thread. Results reach the UI only through h, which onCreate
                // creates before calling this method.
                String obj = HttpConn.getStr(url, m);
                Message msg = new Message();
                try {
                    JSONObject json = new JSONObject(obj.toString());
                    // The server sends "error" as text; only the exact string "false" counts as
                    // success, and the groups are then read from msg.alllist.
                    if (json.getString("error").equals("false")) {
                        JSONObject jso = json.getJSONObject("msg");
                        JSONArray jsonarr = jso.getJSONArray("alllist");
                        Gson gson = new Gson();
                        Type type = new TypeToken<List<AllSortBean.MsgBean.AlllistBean>>() {
                        }.getType();
                        // allsortlists is assigned before the message is sent, so the Handler's
                        // case 3 reads the new list.
                        allsortlists = gson.fromJson(jsonarr.toString(), type);
                        msg.arg1 = 3;
                        h.sendMessage(msg);
                    } else {
                        msg.arg1 = 1;
                        msg.obj = json.get("msg");
                        h.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    msg.arg1 = 2;
                    h.sendMessage(msg);
                }
            }
        }.start();
    }

    public void setTranslucentStatus() {
        // On API 19 and above the status bar is made translucent; the tint manager then colours
        // the area behind it using resource 0.
        if (Build.VERSION.SDK_INT >= 19) {
            Window window = getWindow();
            WindowManager.LayoutParams winParams = window.getAttributes();
            winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            window.setAttributes(winParams);
        }
        SystemStatusManager tintManager = new SystemStatusManager(this);
        tintManager.setStatusBarTintEnabled(true);

        tintManager.setStatusBarTintResource(0);//通知栏所需颜色

    }

    /**
     * Set when a target row lay below the visible range and scrollToPosition only brought it to
     * the bottom; the scroll listener clears it after moving the row to the top.
     */
    private boolean move = false;

    /**
     * Row index in mDatas that the last left or top click asked the grid to show; the scroll
     * listener reads it to finish the move.
     */
    private int mIndex = 0;

    /**
     * Left-list counterpart of setTopChecked, using the same title-row arithmetic and then
     * centring the chosen left item.
     */
    private void setChecked(int position, boolean isLeft) {
        if (isLeft) { //点击左边，显示右边效果
            leftClassificationAdapter.setCheckedPosition(position);

            int pos = 0;
            for (int i = 0; i < position; i++) {
                pos = pos + allsortlists.get(i).getSonlist().size();
            }
            pos = pos + position;  //标题+item总数
            mIndex = pos;
            rvright.stopScroll();
            smoothMoveToPosition(pos);  //右边跟随
            ItemSortHeaderDecoration.setCurrentTag(String.valueOf(targetPosition));
        } else { // 拖动右边，显示左边的效果
            if (isMoved) {
                isMoved = false;
            } else {
                leftClassificationAdapter.setCheckedPosition(position);
            }

            ItemSortHeaderDecoration.setCurrentTag(String.valueOf(position));
        }
        moveToCenter(position);
    }

    /**
     * RecyclerView 移动到当前位置，
     *
     * @param n          要跳转的位置
     */
    private void smoothMoveToPosition(int n) {
        // Three cases: a target at or above the first visible row is brought to the top by
        // scrollToPosition; a visible target is scrolled up by its own top offset; a target below
        // the screen is first scrolled into view and then finished by the scroll listener.
        int firstItem = mManager.findFirstVisibleItemPosition();
        int lastItem = mManager.findLastVisibleItemPosition();
        if (n <= firstItem) {
            rvright.scrollToPosition(n);
        } else if (n <= lastItem) {
            // The child index is relative to the first visible row, because getChildAt counts only
            // attached views.
            int top = rvright.getChildAt(n - firstItem).getTop();
            rvright.scrollBy(0, top);   //停留在屏幕中
        } else {
            rvright.scrollToPosition(n);
            move = true;
        }
    }

    /**
     * Completes deferred jumps and keeps the sticky header and left selection in step with the
     * grid.
     */
    private class RecyclerViewListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (move && newState == RecyclerView.SCROLL_STATE_IDLE) {
                move = false;
                // Once scrolling settles, the target's offset from the first visible row locates
                // its view; the index is range-checked because the view may not be attached.
                int n = mIndex - mManager.findFirstVisibleItemPosition();
                if (n >= 0 && n < rvright.getChildCount()) {
                    int top = rvright.getChildAt(n).getTop();
                    rvright.smoothScrollBy(0, top);
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            Log.e("滑动-------", dx + "    000    " + dy);
            Log.e("滑动---第一个可见条目----", mManager.findFirstVisibleItemPosition() + "    000    ");
            // The first scroll event after a deferred jump snaps the target row to the top at
            // once, and clears move so this happens only one time.
            if (move) {
                Log.e("滑动-------", "0000000");
                move = false;
                int n = mIndex - mManager.findFirstVisibleItemPosition();
                if (n >= 0 && n < rvright.getChildCount()) {
                    int top = rvright.getChildAt(n).getTop();
                    rvright.scrollBy(0, top);
                }
            }
            // When the top visible row is a group title, its name goes into the sticky header and
            // the left item with the same id becomes checked.
            int firstVisibleItemPosition = mManager.findFirstVisibleItemPosition(); //获取右边第一个可见化位置
            if ("title".equals(mDatas.get(firstVisibleItemPosition).getType())) {  //如果是title
                tvxidinginfo.setText(mDatas.get(firstVisibleItemPosition).getName());
                for (int i = 0; i < mLeftDatas.size(); i++) {
                    String pid = mDatas.get(firstVisibleItemPosition).getId();
                    String id = mLeftDatas.get(i).getId();
                    if (pid != null && id != null && pid.equals(id)) {
                        leftClassificationAdapter.setCheckedPosition(i);  // 设置向左跟随
                    }
                }
            }
        }
    }
}
