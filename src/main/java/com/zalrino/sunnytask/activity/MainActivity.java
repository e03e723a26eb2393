/*
 * Hosts three bottom tabs (home, class, me) as fragments in one container and switches between
 * them by hiding and showing, never replacing. initViews adds the fragments once under the tags
 * home, class and person, or finds them again by those tags after recreation. onViewClicked looks
 * them up on every tap, updates the tab labels and buttons and records the page number in
 * MyApplication. The class fragment can hide the tab bar through a listener, and the activity also
 * sets the push notification style, registers a broadcast receiver and needs a double back press
 * to quit.
 */
package com.zalrino.sunnytask.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.king.percent.support.PercentFrameLayout;
import com.king.percent.support.PercentLinearLayout;
import com.king.sunnytaskstu.R;
import com.zalrino.sunnytask.application.MyApplication;
import com.zalrino.sunnytask.fragment.BaseFragment;
import com.zalrino.sunnytask.fragment.ClassFragment;
import com.zalrino.sunnytask.fragment.HomeFragment;
import com.zalrino.sunnytask.fragment.PersonFragment;
import com.zalrino.sunnytask.utils.Configure;
import com.zalrino.sunnytask.utils.ExampleUtil;
import com.zalrino.sunnytask.utils.Session;
import com.zalrino.sunnytask.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;

public class MainActivity extends BaseActivity {

    private String TAG = "MainActivity";

    @BindView(R.id.rb_home)
    RadioButton rbHome;
    @BindView(R.id.tv_home)
    TextView tvHome;
    @BindView(R.id.ll_home)
    PercentLinearLayout llHome;
    @BindView(R.id.rb_me)
    RadioButton rbMe;
    @BindView(R.id.tv_me)
    TextView tvMe;
    @BindView(R.id.ll_me)
    PercentLinearLayout llMe;
    @BindView(R.id.tv_class)
    TextView tvClass;
    @BindView(R.id.ll_class)
    PercentLinearLayout llClass;
    @BindView(R.id.ll_container)
    LinearLayout llContainer;
    @BindView(R.id.iv_class)
    RadioButton ivClass;
    @BindView(R.id.layout_control)
    PercentFrameLayout layoutControl;

    FragmentManager fm;

    /**
     * Set from the fragment manager by tag; on a fresh start initViews adds the fragments through
     * local variables, so these stay null until the first tab tap, and onResume skips any that are
     * null.
     */
    private HomeFragment homeFragment;
    private PersonFragment personFragment;
    private ClassFragment classFragment;

    /**
     * Bottom margin in pixels reserved for the tab bar while it is visible; set in initViews as
     * 13% of the screen width.
     */
    private int height;
    /** 旧版首页的侧滑菜单，只有旧的任务页 TaskFragment 用到 */
    public DrawerLayout drawer_layout;

    /**
     * Static so it holds only the animated button, not the activity; invalidating on every frame
     * redraws the button at its new scale.
     */
    private static class MyAnimaUpdate implements ValueAnimator.AnimatorUpdateListener {
        private View rbHome;

        public MyAnimaUpdate(View rbHome) {
            this.rbHome = rbHome;
        }
        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            rbHome.invalidate();
        }
    }

    /**
     * Given to ClassFragment so it can show or hide the tab bar: true shows layoutControl and
     * leaves a bottom margin of height under the container, false hides it and lets the container
     * fill the screen. Fresh params are built each time, so any other layout settings on
     * llContainer are replaced.
     */
    private BaseFragment.visibListener listener = new BaseFragment.visibListener() {
        @Override
        public void setVisib(boolean status){
            if(status){
                layoutControl.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                params.setMargins(0,0,0,height);
                llContainer.setLayoutParams(params);
            }else{
                layoutControl.setVisibility(View.GONE);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                llContainer.setLayoutParams(params);
            }
        }
    };

    @Override
    protected void initVariables() {
        setStatusBar(true);
        registerMessageReceiver();
        setStyleBasic();
    }

    /**
     * Refreshes the me tab whenever its field is set, but the class tab only while it is not
     * hidden, so a background class tab is not reloaded on every resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(personFragment!=null){
            personFragment.upDataInfo();
        }

        if(classFragment!=null&&!classFragment.getHidden()){
            classFragment.upDataInfo();
        }

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // The layout must be set before ButterKnife.bind, since binding looks the views up in it.
        setContentView(R.layout.s_activity_main2);
        ButterKnife.bind(this);
        tvHome.setSelected(true);
        rbHome.setChecked(true);
        Configure.init(this);
        // For example, a 1080-pixel-wide screen gives 1080*13/100 = 140 pixels.
        height = Configure.screenWidth*13/100;
        fm = getSupportFragmentManager();
        HomeFragment homeFragment = new HomeFragment();

        // With no saved state all three fragments are added once with only home visible; after
        // recreation the fragment manager has already restored them, so they are found by tag and
        // only their visibility is reset, which avoids duplicate fragments in the container.
        if(savedInstanceState == null){
            ClassFragment classFragment = new ClassFragment(listener);
            PersonFragment personFragment = new PersonFragment();
            fm.beginTransaction()
                    .add(R.id.ll_container,homeFragment,"home")
                    .add(R.id.ll_container,classFragment,"class")
                    .add(R.id.ll_container,personFragment,"person")
                    .hide(classFragment)
                    .hide(personFragment)
                    .show(homeFragment)
                    .commit();
        } else{
           personFragment =   (PersonFragment)fm.findFragmentByTag("person");
           homeFragment = (HomeFragment)fm.findFragmentByTag("home");
           classFragment = (ClassFragment)fm.findFragmentByTag("class");
            fm.beginTransaction()
                    .hide(personFragment)
                    .hide(classFragment)
                    .show(homeFragment)
                    .commit();
        }


    }



    @Override
    protected void loadData() {

    }

    /**
     * Listens for MESSAGE_RECEIVED_ACTION only, at IntentFilter.SYSTEM_HIGH_PRIORITY; the instance
     * is kept in mMessageReceiver so onDestroy unregisters the same object.
     */
    public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        registerReceiver(mMessageReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }

    /**
     * Each tab follows the same steps: record the page number (home 1, class 2, me 3), hide the
     * other two fragments, show the chosen one, select only its label, uncheck the other buttons
     * and animate the chosen button, which checks it halfway through.
     */
    @OnClick({R.id.ll_home, R.id.ll_me, R.id.ll_class})
    public void onViewClicked(View view) {
        // Fetched by tag on each tap because the fields may still be null or point at fragments
        // from before recreation; the tags match those used in initViews.
        personFragment = (PersonFragment)fm.findFragmentByTag("person");
        homeFragment = (HomeFragment)fm.findFragmentByTag("home");
        classFragment = (ClassFragment)fm.findFragmentByTag("class");
        switch (view.getId()) {
            case R.id.ll_home:
                MyApplication.getInstance().setCurrentPage(1);
                // commitAllowingStateLoss lets the switch go through even after the state was
                // saved, though that change is then not restored.
                fm.beginTransaction().hide(personFragment).hide(classFragment).show(homeFragment).commitAllowingStateLoss();
                tvHome.setSelected(true);
                tvClass.setSelected(false);
                tvMe.setSelected(false);
                setAnimAndCheck(rbHome);
                rbMe.setChecked(false);
                ivClass.setChecked(false);
                break;
            case R.id.ll_me:
                MyApplication.getInstance().setCurrentPage(3);
                fm.beginTransaction().hide(homeFragment).hide(classFragment).show(personFragment).commitAllowingStateLoss();
                tvHome.setSelected(false);
                tvClass.setSelected(false);
                tvMe.setSelected(true);
                rbHome.setChecked(false);
                ivClass.setChecked(false);
                setAnimAndCheck(rbMe);
                break;
            case R.id.ll_class:
                MobclickAgent.onEvent(this, "student_classdetail");
                MyApplication.getInstance().setCurrentPage(2);
                fm.beginTransaction().hide(homeFragment).hide(personFragment).show(classFragment).commitAllowingStateLoss();
                tvHome.setSelected(false);
                tvClass.setSelected(true);
                tvMe.setSelected(false);
                rbHome.setChecked(false);
                rbMe.setChecked(false);
                setAnimAndCheck(ivClass);

                // Loads the class fragment's data on a tap only while isLoad returns false.
                if(classFragment != null && !classFragment.isLoad()){
                    classFragment.loadDate();
                }
                break;
                
        }
    }

    /**
     * Shrinks the button to 30% over 200 ms, checks it, then grows it back over another 200 ms, so
     * the effect takes 400 ms and the check appears while the button is smallest.
     */
    private void setAnimAndCheck(final RadioButton rbHome) {
        // 加载动画

        ObjectAnimator animX = ObjectAnimator.ofFloat(rbHome, "scaleX", 1f, 0.3f);
        animX.addUpdateListener(new MyAnimaUpdate(rbHome));
        ObjectAnimator animY = ObjectAnimator.ofFloat(rbHome, "scaleY", 1f, 0.3f);
        animY.addUpdateListener(new MyAnimaUpdate(rbHome));

        AnimatorSet set1 = new AnimatorSet();
        set1.play(animX).with(animY);


        set1.setDuration(200);

        set1.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Checking here rather than on the click means that for the first 200 ms the tab
                // being left is already unchecked and no button is checked.
                rbHome.setChecked(true);

                ObjectAnimator animX = ObjectAnimator.ofFloat(rbHome, "scaleX", 0.3f, 1f);
                animX.addUpdateListener(new MyAnimaUpdate(rbHome));
                ObjectAnimator animY = ObjectAnimator.ofFloat(rbHome, "scaleY", 0.3f, 1f);
                animY.addUpdateListener(new MyAnimaUpdate(rbHome));

                AnimatorSet set1 = new AnimatorSet();
                set1.play(animX).with(animY);
                set1.setDuration(200);
                set1.start();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        set1.start();

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        // Records page 1, home, as the current page, matching the home tab that starts selected.
        MyApplication.getInstance().setCurrentPage(1);
    }

    /**
     * Registers notification style 1 with the push library: the app icon in the status bar,
     * dismissal on tap and the default sound.
     */
    private void setStyleBasic() {
        BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(this);
        builder.statusBarDrawable = R.drawable.icon;
        builder.notificationFlags = Notification.FLAG_AUTO_CANCEL;  //设置为自动消失
        builder.notificationDefaults = Notification.DEFAULT_SOUND;  //设置为铃声
        JPushInterface.setPushNotificationBuilder(1, builder);
    }

    /**
     * Static, so it keeps no reference to the activity; it acts only on MESSAGE_RECEIVED_ACTION
     * and assembles the message text, adding the extras line only when extras is non-empty.
     */
    public static class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
                String messge = intent.getStringExtra(KEY_MESSAGE);
                String extras = intent.getStringExtra(KEY_EXTRAS);
                StringBuilder showMsg = new StringBuilder();
                showMsg.append("message : " + messge + "\n");
                if (!ExampleUtil.isEmpty(extras)) {
                    showMsg.append("extras : " + extras + "\n");
                }
            }
        }
    }

    public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";
    private MessageReceiver mMessageReceiver;

    /**
     * Time of the last back press that showed the exit hint; 0 means none yet.
     */
    private long exitTime = 0;

    /**
     * Back needs two presses within 2000 ms: a press at t shows the hint and stores t, a second at
     * t+1500 gives 1500, not above 2000, and quits, while one at t+2500 only shows the hint again.
     * Either way the back event is consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                // Quitting clears the session and logs out before ending the process with
                // System.exit.
                Session ss = Session.getSession();
                ss.cleanUpSession();
                StringUtils.loginout("S_MainActivity",false,null,"");
                StringUtils.exitApplication();
                System.exit(0);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
