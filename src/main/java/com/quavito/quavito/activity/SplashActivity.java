/*
 * Displays a splash screen with a skip countdown, then opens MainActivity with a scene transition.
 * initView reads an optional cached ad image and its settings from SharedPreferencesUtils, sizes
 * and loads it with Glide, and sets mDuration; intoMain must run after it so the timer uses that
 * duration. The skip label, the image and the timer's finish each start MainActivity, and both
 * click paths cancel the timer first.
 */
package com.quavito.quavito.activity;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.RequiresApi;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quavito.quavito.R;
import com.quavito.quavito.base.BaseActivity;
import com.quavito.quavito.utils.LogUtil;
import com.quavito.quavito.utils.SharedPreferencesUtils;

public class SplashActivity extends BaseActivity{
    private ImageView mImg;
    private TextView mToMain;
    /**
     * Countdown length in milliseconds; stays 2500 when no cached image exists.
     */
    private long mDuration=2500;
    private CountDownTimer mTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this precedes
        // setContentView.
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);//启用内容转场动画

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        initView();
        intoMain();

    }



    private void initView() {
        mToMain= findViewById(R.id.toMain);
        mToMain.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View view) {
                // Cancelling stops onFinish from launching MainActivity a second time.
                if(mTimer!=null){
                    mTimer.cancel();
                    mToMain.setVisibility(View.GONE);
                    
                }
                Intent intent=new Intent(SplashActivity.this,MainActivity.class);
                startActivity(intent,ActivityOptions.makeSceneTransitionAnimation(SplashActivity.this).toBundle());
            }
        });
        mImg=findViewById(R.id.img);
        String imgUrl = SharedPreferencesUtils.get("imgUrl");
        // Without a cached image URL, or when the sentinel for a missing key comes back, no ad is
        // shown and the default duration is kept.
        if(imgUrl==null||imgUrl.equals("读不到key")){
            return ;
        }

        // Once imgUrl exists these preferences must hold numeric strings, or parsing throws.
        int duration=Integer.parseInt(SharedPreferencesUtils.get("duration"));
        int width=Integer.parseInt(SharedPreferencesUtils.get("width"));
        double proportion=Double.parseDouble(SharedPreferencesUtils.get("height"));
        final String link=SharedPreferencesUtils.get("link");
        Display display=getWindowManager().getDefaultDisplay();
        //设置控件布局
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                (int) (display.getHeight()*proportion));
        params.setMargins(0,0,0,0);
        LogUtil.i("ooo高度+宽度",(int) (display.getHeight()*proportion)+"..."+display.getWidth());
        mImg.setLayoutParams(params);

        if(imgUrl.endsWith(".gif")){
            Glide.with(this).asGif().load(imgUrl).into(mImg);
        }else{
            Glide.with(this).load(imgUrl).into(mImg);
        }
        // Seconds become milliseconds minus half a second, e.g. a stored 3 gives 2500 ms.
        mDuration=duration*1000-500;

        mImg.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                if(mTimer!=null){
                    mTimer.cancel();
                    mToMain.setVisibility(View.GONE);
                }
                Intent intent=new Intent(SplashActivity.this,MainActivity.class);
                // The ad link reaches MainActivity under the "url" extra.
                intent.putExtra("url",link);
                startActivity(intent,ActivityOptions.makeSceneTransitionAnimation(SplashActivity.this).toBundle());
            }
        });

    }

    private void intoMain() {
        mTimer=new CountDownTimer(mDuration, 1000) {
            @Override
            public void onTick(long l) {
                // Integer division truncates, so with 2500 ms remaining the label shows 2.
                mToMain.setText("跳过 "+l/1000);
            }

            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onFinish() {
                mToMain.setText("跳过 0");
                Intent intent=new Intent(SplashActivity.this,MainActivity.class);
                startActivity(intent,ActivityOptions.makeSceneTransitionAnimation(SplashActivity.this).toBundle());
            }
        };
        mTimer.start();

    }

}
