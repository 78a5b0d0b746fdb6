/*
 * A ListView with a pull-to-refresh header and an end-of-list callback. The header is measured
 * once in the constructor and hidden by a top padding of minus its height. As a finger drags down
 * from the top, onTouchEvent moves refreshState through the pull states, sets the padding from one
 * third of the drag and redraws through updateHeaderState. Releasing past the threshold enters the
 * refreshing state and calls the listener's onStart, and the owner must then call
 * onRefreshComplete to hide the header again. onScroll records the visible range so
 * onScrollStateChanged can call onFinish when scrolling stops at the last row.
 */
package com.drarivik.khealth;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MyListView extends ListView
    implements android.widget.AbsListView.OnScrollListener
{

    private LayoutInflater inflater;
    private LinearLayout headerView;
    private TextView tipsText;
    private TextView lastUpdatedText;
    private ImageView arrowImage;
    private ProgressBar progressBar;
    private RotateAnimation rotateUp;
    private RotateAnimation rotateDown;
    private int touchStartY;
    private int refreshState;
    private boolean bounceBack;
    private boolean dragging;
    private boolean refreshEnabled;
    private int firstVisibleItem;
    private int lastVisibleEdge;
    private int totalItemCount;
    private int headerHeight;
    private int headerWidth;
    private UpdateCallback refreshListener;

    public MyListView(Context context, AttributeSet attributeset)
    {
        super(context, attributeset);
        inflater = LayoutInflater.from(context);
        // Inflated without a parent, so its layout params may be null; the default params below
        // cover that case.
        headerView = (LinearLayout)inflater.inflate(R.layout.health_head, null);
        arrowImage = (ImageView)headerView.findViewById(R.id.head_arrowImageView);
        arrowImage.setMinimumWidth(70);
        arrowImage.setMinimumHeight(50);
        progressBar = (ProgressBar)headerView.findViewById(R.id.head_progressBar);
        tipsText = (TextView)headerView.findViewById(R.id.head_tipsTextView);
        lastUpdatedText = (TextView)headerView.findViewById(R.id.head_lastUpdatedTextView);
        android.view.ViewGroup.LayoutParams layoutparams = headerView.getLayoutParams();
        if(layoutparams == null)
            layoutparams = new android.view.ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Measured before layout so headerHeight is known from the start; a non-positive height
        // measures UNSPECIFIED, so the header takes its natural height.
        int widthSpec = getChildMeasureSpec(0, 0, layoutparams.width);
        int height = layoutparams.height;
        int heightSpec;
        if(height > 0)
            heightSpec = android.view.View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
        else
            heightSpec = android.view.View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        headerView.measure(widthSpec, heightSpec);
        headerHeight = headerView.getMeasuredHeight();
        headerWidth = headerView.getMeasuredWidth();
        // A top padding of -headerHeight slides the header fully above the list; padding 0 shows
        // all of it.
        headerView.setPadding(0, headerHeight * -1, 0, 0);
        headerView.invalidate();
        // Added as a non-selectable header, so it is position 0 and firstVisibleItem is 0 only
        // when the list is at its top.
        addHeaderView(headerView, null, false);
        setOnScrollListener(this);
        // fillAfter keeps the arrow in its rotated pose after the 250 ms flip; rotateDown reverses
        // it in 200 ms.
        rotateUp = new RotateAnimation(0F, -180F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        rotateUp.setInterpolator(new LinearInterpolator());
        rotateUp.setDuration(250L);
        rotateUp.setFillAfter(true);
        rotateDown = new RotateAnimation(-180F, 0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        rotateDown.setInterpolator(new LinearInterpolator());
        rotateDown.setDuration(200L);
        rotateDown.setFillAfter(true);
        // Starts idle, and touch handling stays off until setRefreshListener supplies a listener.
        refreshState = 3;
        refreshEnabled = false;
    }

    // refreshState: 0 release to refresh, 1 pulling, 2 refreshing, 3 idle
    private void updateHeaderState()
    {
        switch(refreshState)
        {
        default:
            break;

        // Reached when the drag passes the threshold; the arrow flips up.
        case 0:
            arrowImage.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            tipsText.setVisibility(View.VISIBLE);
            lastUpdatedText.setVisibility(View.VISIBLE);
            arrowImage.clearAnimation();
            arrowImage.startAnimation(rotateUp);
            tipsText.setText("\u677E\u5F00\u5237\u65B0");
            break;

        case 1:
            progressBar.setVisibility(View.GONE);
            tipsText.setVisibility(View.VISIBLE);
            lastUpdatedText.setVisibility(View.VISIBLE);
            arrowImage.clearAnimation();
            arrowImage.setVisibility(View.VISIBLE);
            // bounceBack is set on entering state 0, so here it means the finger came back under
            // the threshold and the arrow rotates down again; a plain pull from idle shows the
            // arrow unrotated.
            if(bounceBack)
            {
                bounceBack = false;
                arrowImage.clearAnimation();
                arrowImage.startAnimation(rotateDown);
                tipsText.setText("\u4E0B\u62C9\u5237\u65B0");
            } else
            {
                tipsText.setText("\u4E0B\u62C9\u5237\u65B0");
            }
            break;

        case 2:
            // Padding 0 keeps the whole header visible while the refresh runs.
            headerView.setPadding(0, 0, 0, 0);
            progressBar.setVisibility(View.VISIBLE);
            arrowImage.clearAnimation();
            arrowImage.setVisibility(View.GONE);
            tipsText.setText("\u6B63\u5728\u5237\u65B0...");
            lastUpdatedText.setVisibility(View.VISIBLE);
            break;

        case 3:
            // Hides the header again and resets the arrow image to the down arrow.
            headerView.setPadding(0, headerHeight * -1, 0, 0);
            progressBar.setVisibility(View.GONE);
            arrowImage.clearAnimation();
            arrowImage.setImageResource(R.drawable.arrow_down);
            tipsText.setText("\u4E0B\u62C9\u5237\u65B0");
            lastUpdatedText.setVisibility(View.VISIBLE);
            break;
        }
    }

    /**
     * Called by the owner when a refresh ends; it returns to idle, hiding the header, and stamps
     * the current time as the last update.
     */
    public final void onRefreshComplete()
    {
        refreshState = 3;
        String time = (new SimpleDateFormat("yyyy\u5E74MM\u6708dd\u65E5  HH:mm")).format(new Date());
        lastUpdatedText.setText((new StringBuilder()).append("\u6700\u8FD1\u66F4\u65B0:").append(time).toString());
        updateHeaderState();
    }

    /**
     * Stamps the current time in the same format before attaching the adapter.
     */
    public final void setAdapterWithDate(BaseAdapter adapter)
    {
        String time = (new SimpleDateFormat("yyyy\u5E74MM\u6708dd\u65E5  HH:mm")).format(new Date());
        lastUpdatedText.setText((new StringBuilder()).append("\u6700\u8FD1\u66F4\u65B0:").append(time).toString());
        super.setAdapter(adapter);
    }

    /**
     * Supplying a listener is what turns on pull handling in onTouchEvent; nothing here turns it
     * off again.
     */
    public final void setRefreshListener(UpdateCallback listener)
    {
        refreshListener = listener;
        refreshEnabled = true;
    }

    public void onScroll(AbsListView view, int firstVisible, int visibleCount, int totalCount)
    {
        firstVisibleItem = firstVisible;
        // One past the last visible position, counting the header: with the header and seven rows
        // all shown, 0 + 8 equals a total of 8.
        lastVisibleEdge = firstVisible + visibleCount;
        totalItemCount = totalCount;
    }

    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
        // onFinish fires each time scrolling stops with the last row visible.
        if(lastVisibleEdge == totalItemCount && scrollState == SCROLL_STATE_IDLE && refreshListener != null)
            refreshListener.onFinish();
    }

    /**
     * Events always go on to ListView's own handling afterwards, so normal scrolling works
     * alongside the pull gesture.
     */
    public boolean onTouchEvent(MotionEvent motionevent)
    {
        if(refreshEnabled)
        {
            switch(motionevent.getAction())
            {
            default:
                break;

            case MotionEvent.ACTION_DOWN:
                // A drag is armed only when the list is at its top; otherwise ACTION_MOVE can arm
                // it later once the top is reached.
                if(firstVisibleItem == 0 && !dragging)
                {
                    dragging = true;
                    touchStartY = (int)motionevent.getY();
                }
                break;

            case MotionEvent.ACTION_UP:
                // During a refresh a release does nothing; a short pull in state 1 collapses, and
                // a pull past the threshold in state 0 starts the refresh.
                if(refreshState != 2 && refreshState != 4)
                {
                    if(refreshState == 1)
                    {
                        refreshState = 3;
                        updateHeaderState();
                    }
                    if(refreshState == 0)
                    {
                        refreshState = 2;
                        updateHeaderState();
                        if(refreshListener != null)
                            refreshListener.onStart();
                    }
                }
                // Reset on every release so the next gesture starts fresh.
                dragging = false;
                bounceBack = false;
                break;

            case MotionEvent.ACTION_MOVE:
                int y = (int)motionevent.getY();
                // Arms a drag mid-gesture once the list has scrolled up to its top, measuring from
                // the current y.
                if(!dragging && firstVisibleItem == 0)
                {
                    dragging = true;
                    touchStartY = y;
                }
                if(refreshState != 2 && dragging && refreshState != 4)
                {
                    if(refreshState == 0)
                    {
                        // Keeps the list pinned at its first position while the header is pulled.
                        setSelection(0);
                        // Moving back under the threshold returns to pulling; moving to or above
                        // the start point goes idle.
                        if((y - touchStartY) / 3 < headerHeight && y - touchStartY > 0)
                        {
                            refreshState = 1;
                            updateHeaderState();
                        } else
                        if(y - touchStartY <= 0)
                        {
                            refreshState = 3;
                            updateHeaderState();
                        }
                    }
                    if(refreshState == 1)
                    {
                        setSelection(0);
                        // Threshold example with headerHeight 60: a 150 px drag gives 150 / 3 = 50
                        // and stays in state 1, while 180 px gives 60 and enters state 0.
                        if((y - touchStartY) / 3 >= headerHeight)
                        {
                            refreshState = 0;
                            bounceBack = true;
                            updateHeaderState();
                        } else
                        if(y - touchStartY <= 0)
                        {
                            refreshState = 3;
                            updateHeaderState();
                        }
                    }
                    // From idle, any downward movement starts a pull; integer division means a 2
                    // px drag still leaves the padding at -headerHeight.
                    if(refreshState == 3 && y - touchStartY > 0)
                    {
                        refreshState = 1;
                        updateHeaderState();
                    }
                    // Padding follows one third of the drag: 150 px with headerHeight 60 gives -60
                    // + 50 = -10, so 50 px of the header show.
                    if(refreshState == 1)
                        headerView.setPadding(0, -1 * headerHeight + (y - touchStartY) / 3, 0, 0);
                    // Past the threshold the padding turns positive and pushes the header further
                    // down; for example, 240 px gives 80 - 60 = 20.
                    if(refreshState == 0)
                        headerView.setPadding(0, (y - touchStartY) / 3 - headerHeight, 0, 0);
                }
                break;
            }
        }
        return super.onTouchEvent(motionevent);
    }
}
