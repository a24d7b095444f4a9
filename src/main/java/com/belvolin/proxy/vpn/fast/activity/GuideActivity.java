/*
 * Three-page walkthrough shown in a ViewPager, with a back button, a next button whose label and
 * action change per page, and a close button. launch uses startActivityForResult when given an
 * Activity and plain startActivity otherwise, both through the null-checking wrappers at the
 * bottom. The page change listener rewires the next button, and on the last page it becomes a
 * got-it button that finishes with a fade. The activity sets RESULT_OK while it is being
 * destroyed.
 */
package com.belvolin.proxy.vpn.fast.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.belvolin.proxy.vpn.fast.adapter.ViewPageAdapter;
import com.safedk.android.utils.Logger;
import com.zalsafen.common.analytics.AnalyticsUtils;
import com.zalsafen.proxy.vpn.R;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends AppCompatActivity {

    /**
     * Request code passed to startActivityForResult. It has no initializer, so it holds the int
     * default 0.
     */
    private static int REQUEST_GUIDE;
    private ViewPager mViewPager;
    /**
     * guides and guideTitles are filled in step, so index i of each list describes the same page,
     * and the adapter receives both lists.
     */
    private List<View> guides;
    private ViewPageAdapter viewPageAdapter;
    private TextView btn;
    private View pre;
    private View close;
    private List<String> guideTitles;

    /**
     * Logs a CATEGORY_GUIDE analytics event on every call, before the activity starts.
     */
    public static void launch(Context context) {
        AnalyticsUtils.logEvent("CATEGORY_GUIDE", "GUIDE", "");
        // startActivityForResult exists only on Activity, so any other context falls back to
        // startActivity and gets no result.
        boolean isActivity = context instanceof Activity;
        if (isActivity) {
            GuideActivity.safeStartActivityForResult((Activity) context, new Intent(context, GuideActivity.class), REQUEST_GUIDE);
        } else {
            GuideActivity.safeStartActivity(context, new Intent(context, GuideActivity.class));
        }
        // The fade is applied right after the start call, because that is when
        // overridePendingTransition takes effect.
        if (isActivity) {
            ((Activity) context).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        this.mViewPager = (ViewPager) findViewById(R.id.viewpager);
        this.btn = (TextView) findViewById(R.id.next);
        this.pre = findViewById(R.id.pre);
        this.close = findViewById(R.id.close);
        // setStatusBarColor exists only from API 21, so older devices keep the theme's status bar
        // color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.guide_bg));
        }
        this.guides = new ArrayList<>();
        this.guideTitles = new ArrayList<>();
        // Each page inflates the same layout with a null parent and fills in its image, title and
        // description. The pages differ only in these resources.
        View contentView01 = getLayoutInflater().inflate(R.layout.layout_guide_content, null);
        ImageView imageView1 = (ImageView) contentView01.findViewById(R.id.image);
        imageView1.setImageResource(R.mipmap.img_guide_page01);
        ((TextView) contentView01.findViewById(R.id.title)).setText(R.string.guide_title1);
        ((TextView) contentView01.findViewById(R.id.desc)).setText(R.string.guide_desc1);

        View contentView02 = getLayoutInflater().inflate(R.layout.layout_guide_content, null);
        ImageView imageView2 = (ImageView) contentView02.findViewById(R.id.image);
        imageView2.setImageResource(R.mipmap.img_guide_page02);
        ((TextView) contentView02.findViewById(R.id.title)).setText(R.string.guide_title2);
        ((TextView) contentView02.findViewById(R.id.desc)).setText(R.string.guide_desc2);

        View contentView03 = getLayoutInflater().inflate(R.layout.layout_guide_content, null);
        ImageView imageView3 = (ImageView) contentView03.findViewById(R.id.image);
        imageView3.setImageResource(R.mipmap.img_guide_page03);
        ((TextView) contentView03.findViewById(R.id.title)).setText(R.string.guide_title3);
        ((TextView) contentView03.findViewById(R.id.desc)).setText(R.string.guide_desc3);

        this.guides.add(contentView01);
        this.guides.add(contentView02);
        this.guides.add(contentView03);
        this.guideTitles.add("guide1");
        this.guideTitles.add("guide2");
        this.guideTitles.add("guide3");
        this.viewPageAdapter = new ViewPageAdapter(this.guides, this.guideTitles);
        this.mViewPager.setAdapter(this.viewPageAdapter);

        // Steps back one page. onPageSelected hides pre on the first page once a page change
        // fires.
        this.pre.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                GuideActivity.this.mViewPager.setCurrentItem(GuideActivity.this.mViewPager.getCurrentItem() - 1);
            }
        });

        // Initial next action. onPageSelected replaces this listener whenever a page is selected,
        // so it applies only until the first page change.
        this.btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                GuideActivity.this.mViewPager.setCurrentItem(GuideActivity.this.mViewPager.getCurrentItem() + 1);
            }
        });

        this.mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int state) {
            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // Runs on each page change and sets pre's visibility, btn's label and btn's click
            // listener for that page. The page is the first one, the last one (index guides.size()
            // - 1, which is 2 with three pages) or a middle one.
            public void onPageSelected(int position) {
                if (position == 0) {
                    GuideActivity.this.pre.setVisibility(View.GONE);
                    GuideActivity.this.btn.setText(GuideActivity.this.getResources().getString(R.string.guide_btn_next));
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            GuideActivity.this.mViewPager.setCurrentItem(GuideActivity.this.mViewPager.getCurrentItem() +1);

                        }
                    });
                } else if (position == GuideActivity.this.guides.size() - 1) {
                    // On the last page btn closes the walkthrough instead of advancing. With three
                    // pages this branch is reached at position 2, and pre is hidden here as well.
                    GuideActivity.this.pre.setVisibility(View.GONE);
                    GuideActivity.this.btn.setText(GuideActivity.this.getResources().getString(R.string.guide_btn_got_it));
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            GuideActivity.this.finish();
                            GuideActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        }
                    });

                } else {
                    // Only middle pages show the back button, which with three pages means
                    // position 1.
                    GuideActivity.this.pre.setVisibility(View.VISIBLE);
                    GuideActivity.this.btn.setText(GuideActivity.this.getResources().getString(R.string.guide_btn_next));
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            GuideActivity.this.mViewPager.setCurrentItem(GuideActivity.this.mViewPager.getCurrentItem() +1);

                        }
                    });
                }
            }
        });
        // close ends the walkthrough from any page, with the same fade as the got-it button.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GuideActivity.this.finish();
                GuideActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });
    }

    protected void onDestroy() {
        setResult(RESULT_OK);
        super.onDestroy();
    }

    // Logs the call through SafeDK and skips a null intent
    public static void safeStartActivityForResult(Activity activity, Intent intent, int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) {
            return;
        }
        activity.startActivityForResult(intent, requestCode);
    }

    // Logs the call through SafeDK and skips a null intent
    public static void safeStartActivity(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }
}
