/*
 * Shows a vertically paged banner of HomeAdv entries inside a pull-to-refresh container, with a
 * row of indicator dots and a background color that follows the pages. setAdapter has to run
 * first: it builds the dots and the pager adapter, applies the first page's color and allocates
 * the array that the page callbacks and getCount index into. While the user pages, the scroll
 * callback blends the colors of neighbouring entries. Each selection moves the highlighted dot,
 * allows refresh only on the first page and reports the page's color to the registered listener.
 * An optional Handler ticker advances the pages every four seconds, and tapping a page opens
 * ProductDetail2 for that entry's product.
 */
package com.caltetix.mall.common.widget;

import android.animation.ArgbEvaluator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.caltetix.mall.R;
import com.caltetix.mall.model.HomeAdv;
import com.caltetix.mall.ui.product.ProductDetail2;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class HomeMap extends FrameLayout {
    protected LayoutInflater mInflater;
    protected Context mContext;
    protected List<HomeAdv> mArrayList;
    SwipeRefreshLayout swipeRefreshLayout;
    final float PARALLAX_COEFFICIENT = 1.5f;
    final float DISTANCE_COEFFICIENT = 0.5f;
    private VerticalViewPager advPager = null;
    private ImageView[] imageViews = null;
    /**
     * Automaticsliding is the request to keep sliding, while running records that a ticker is
     * already posted. Clearing the request does not cancel the posted ticker, which fires once
     * more, calls setNextItem and then resets running.
     */
    private boolean Automaticsliding = false;
    private boolean running = false;
    HomeAdvAdapter adapter;
    ImageView oldimageView;
    ViewGroup group;
    /**
     * Page the ticker last moved to or observed; setNextItem compares it with the pager's current
     * item to detect a manual swipe.
     */
    int nowpage;
    /**
     * Receives the selected position with that entry's background color, on real selections and
     * once from setAdapter for page 0.
     */
    public interface OnPageChangeListener {
        /**
         * This method will be invoked when a new page becomes selected. Animation is not
         * necessarily complete.
         */
        public void onPageSelected(int position,int color);
    }
    OnPageChangeListener mChangeListener;
    public VerticalViewPager getPagerView() {
        return advPager;
    }
    /**
     * Enables refresh at once even if a later page is showing; the next selection of any page
     * other than 0 disables it again.
     */
    public void setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener listener){
        swipeRefreshLayout.setEnabled(true);
        swipeRefreshLayout.setOnRefreshListener(listener);
    }
    public void setRefreshing(boolean refresh){
        swipeRefreshLayout.setRefreshing(refresh);
    }
    public HomeMap(Context context) {
        super(context);
        init(context);
    }
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Automaticsliding = false ;
    }

    public HomeMap(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    private void init(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        // Inflated without a parent, so the layout root's params are not applied; addView below
        // attaches it with FrameLayout defaults.
        View view = mInflater.inflate(R.layout.home_adv, null);
        advPager = (VerticalViewPager) view.findViewById(R.id.adv_pager);
        advPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageSelected(int position) {

                if(position == 0)
                    swipeRefreshLayout.setEnabled(true);
                else {
                    swipeRefreshLayout.setEnabled(false);
                }
                if (mChangeListener != null)
                    mChangeListener.onPageSelected(position,mArrayList.get(position).background);
                // On the first selection after setAdapter no dot is remembered, so dot 0, which
                // setAdapter highlighted, counts as the previous one. The dots exist only when
                // setAdapter received more than one entry.
                if(oldimageView == null) {
                    oldimageView = imageViews[0];
                }
                oldimageView.setBackgroundResource(R.drawable.adv_radius);
                oldimageView = imageViews[position];
                oldimageView.setBackgroundResource(R.drawable.icon_point);

            }
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // 在相邻两页的背景色之间渐变
                if (mArrayList !=null) {
                    // The last page has no next neighbour, so its color is left as is. Example:
                    // position 1 with offset 0.25 gives a color a quarter of the way, per ARGB
                    // channel, from entry 1's background to entry 2's.
                    if(position + 1 < mArrayList.size()) {
                        int mLeft = mArrayList.get(position).background;
                        int mRight = mArrayList.get(position+1).background;
                        ArgbEvaluator evaluator = new ArgbEvaluator();
                        setBackgroundColor((Integer) evaluator.evaluate(positionOffset,mLeft, mRight));
                    }
                }

            }
            public void onPageScrollStateChanged(int state) {
            }
        });
        group = (ViewGroup)view.findViewById(R.id.viewGroup);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        swipeRefreshLayout.setColorScheme(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);
        // Refresh stays off until setOnRefreshListener is called or page 0 is selected.
        swipeRefreshLayout.setEnabled(false);
        advPager.setPageTransformer(true, new ParallaxTransformer(PARALLAX_COEFFICIENT, DISTANCE_COEFFICIENT));
        addView(view);
    }
    public void setAutomaticsliding(boolean sliding) {
        // Starting posts a ticker only when none is running. Stopping just clears the flag, and
        // the pending ticker notices it on its next run. Turning sliding back on before that run
        // keeps the old ticker going instead of posting a second one.
        if (sliding == true) {
            if (Automaticsliding == false) {
                Automaticsliding = true;
                if (!isRunning()) {
                    OnRun();
                    // The Handler binds to the calling thread's Looper, so this must be called on
                    // a thread that has one, normally the UI thread.
                    mHandler = new Handler();
                    mTicker = new Runnable() {
                        public void run() {
                            setNextItem();
                            if (Automaticsliding)
                                mHandler.postDelayed(mTicker, 3000 + 1000);
                            else {
                                // Resetting running lets a later setAutomaticsliding(true) post a
                                // fresh ticker.
                                OnStop();
                            }
                        }
                    };
                    // 3000 + 1000 gives a 4000 ms wait before each advance.
                    mHandler.postDelayed(mTicker, 3000 + 1000);
                }
            }
        } else {
            Automaticsliding = false;
        }
    }
    private Handler mHandler;
    private Runnable mTicker;
    private void OnRun() {
        running = true;
    }
    /**
     * Called when the ticker stops.
     */
    private void OnStop() {
        running = false;
    }
    /**
     * @return true if the ticker is running
     */
    public boolean isRunning() {
        return running;
    }

    public void setNextItem() {
        // With no list or a single entry it clears the sliding flag, so the ticker stops on its
        // next run.
        if (mArrayList == null) {
            Automaticsliding = false;
        } else {
            if (mArrayList.size() <= 1) {
                Automaticsliding = false;
            } else {
                // If the user moved the pager since the last tick, this tick only records the new
                // page, so the next advance waits one more interval. Example with three entries:
                // nowpage and the pager both at 2 gives 3, which exceeds 2 and wraps to 0 with a
                // smooth scroll.
                if (nowpage != advPager.getCurrentItem()) {
                    nowpage = advPager.getCurrentItem();
                } else {
                    nowpage = nowpage + 1;
                    if (nowpage > mArrayList.size() - 1)
                        nowpage = 0;
                    advPager.setCurrentItem(nowpage, true);

                }
            }
        }
    }
    public void setCurrentItem(int position) {
        advPager.setCurrentItem(position);
    }
    public int getCurrentItem() {
        return advPager.getCurrentItem();
    }
    private boolean isSmall(float positionOffset) {
        return Math.abs(positionOffset) < 0.0001;
    }
    class ParallaxTransformer implements ViewPager.PageTransformer{
        float parallaxCoefficient;
        float distanceCoefficient;
        public ParallaxTransformer(float parallaxCoefficient, float distanceCoefficient) {
            this.parallaxCoefficient = parallaxCoefficient;
            this.distanceCoefficient = distanceCoefficient;
        }
        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        public void transformPage(View page, float position) {
            // The offset is the page height times parallaxCoefficient, scaled by position, which
            // is 0 for the centred page and -1 or 1 one page away. A 600 px page at position 0.5
            // moves its background child 450 px along Y.
            float scrollXOffset = page.getHeight() * parallaxCoefficient;
            ViewGroup pageContainer = (ViewGroup)page;
            // Child 1 is the second image that instantiateItem fills from img2; pages without it
            // are left untouched.
            View bgView = pageContainer.getChildAt(1);
            if(bgView != null) {
                bgView.setTranslationY(scrollXOffset * position);
            }
        }

    }

    public int getCount() {
        // imageViews is allocated by setAdapter, so that call must come first. Its length equals
        // the list size even when no dots were drawn.
        return imageViews.length;
    }
    public void setAdapter(List<HomeAdv> arrayList) {

        // arrayList must not be null, since its size is read. The remembered dot is reset because
        // the dots are rebuilt from scratch.
        oldimageView = null ;
        imageViews  = new ImageView[arrayList.size()];
        group.removeAllViews();
        if(arrayList.size()>1) {
            for (int i = 0; i < arrayList.size(); i++) {
                imageViews[i] = new ImageView(mContext);
                imageViews[i].setScaleType(ImageView.ScaleType.FIT_XY);
                if (i == 0)
                    imageViews[i].setBackgroundResource(R.drawable.icon_point); //设置第一个圆点为选中状态
                else
                    imageViews[i].setBackgroundResource(R.drawable.adv_radius);

                LinearLayout.LayoutParams wmParams =
                        new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                wmParams.setMargins(0, 8, 0, 8);
                // Width, height and margins are raw pixels, giving 15 px dots spaced 8 px above
                // and below.
                wmParams.width = 15;
                wmParams.height = 15;
                group.addView(imageViews[i], wmParams);
            }
        }
        HomeAdvAdapter adapter = new HomeAdvAdapter(mContext,arrayList);

        mArrayList = arrayList;
        advPager.setAdapter(adapter);
        // The first entry's color is applied and announced here directly; an empty list leaves the
        // background and the listener untouched.
        if(mArrayList.size()>0) {
            setBackgroundColor(mArrayList.get(0).background);
            if (mChangeListener != null)
                mChangeListener.onPageSelected(0, mArrayList.get(0).background);

        }
    }
    private class HomeAdvAdapter extends PagerAdapter {
        private List<HomeAdv> mArrayList = null;
        private LayoutInflater mInflater;
        private Context mContext;
        public HomeAdvAdapter(Context context , List<HomeAdv> list) {
            mContext = context;
            // A null list is replaced by an empty one, which gives zero pages.
            if (list != null) {
                mArrayList = list;
            } else {
                mArrayList = new ArrayList<HomeAdv>();
            }
            mInflater = LayoutInflater.from(mContext);
        }
        public int getCount() {
            return mArrayList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is the view that instantiateItem returns, so an identity comparison
            // is enough.
            return view == object;
        }

        public Object instantiateItem(ViewGroup container, final int position) {
            ViewGroup view = (ViewGroup) mInflater.inflate(R.layout.home_adv_item, null);
            // Child 0 shows img and child 1 shows img2; the transformer depends on this order to
            // move child 1.
            ImageView imageView = (ImageView) view.getChildAt(0);
            ImageView imageView2 = (ImageView) view.getChildAt(1);
            ImageLoader.getInstance().displayImage(mArrayList.get(position).img, imageView);
            ImageLoader.getInstance().displayImage(mArrayList.get(position).img2, imageView2);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext,ProductDetail2.class);
                    // position is captured per page, so each tap opens ProductDetail2 with that
                    // entry's product Pid under the "aid" extra.
                    intent.putExtra("aid", mArrayList.get(position).product.Pid);
                    mContext.startActivity(intent);
                }
            });
            container.addView(view,0);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view that instantiateItem added, since that view is also the page
            // object.
            container.removeView((View)object);
        }
    }

    public void setOnPageChangeListener(OnPageChangeListener l) {
        this.mChangeListener = l;
    }
}
