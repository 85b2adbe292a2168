/*
 * Builds a full-width, unfocusable popup card that shows one commodity's title and rounded image
 * from a JSON object. It has an info button wired to the caller's listener and a close button that
 * dismisses it. Building it dims the host activity's window at once, and the dismiss listener
 * restores full opacity and clears the dim flag.
 */
package com.quavito.quavito.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.quavito.quavito.R;
import com.quavito.quavito.utils.GlideRoundTransform;

import org.json.JSONException;
import org.json.JSONObject;

public class CommodityPopupWindow extends PopupWindow {
    private final static String TAG = "CommodityPopupWindow";
    private Activity mContext;
    private View mView;
    private ImageView imageView;
    private TextView textView;
    private JSONObject jsonObject;
    //提供按钮监听，没有提供实现，根据自己需求写
    private View.OnClickListener mBtnListener;

    /**
     * One RequestOptions per popup: centre-crop, then GlideRoundTransform with 9 as its argument,
     * applied to the image load at the end of initView.
     */
    RequestOptions options = new RequestOptions().centerCrop().transform(new GlideRoundTransform(9));


    /**
     * commodityWindow
     *
     * @param context
     */
    public CommodityPopupWindow(Activity context, View.OnClickListener listener) {
        super(context);
        mContext = context;
        mBtnListener = listener;
        initView();
    }

    /**
     * commodityWindow
     *
     * @param context
     * @param jsonObject
     */
    public CommodityPopupWindow(Activity context, JSONObject jsonObject, View.OnClickListener listener) {
        super(context);
        mContext = context;
        this.jsonObject = jsonObject;
        mBtnListener = listener;
        initView();

    }

    /**
     * 内容区域实例化
     */
    private void initView() {
        //获取LayoutInflater实例
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        //这里需要传入PopupWindow展示的布局资源
        mView = inflater.inflate(R.layout.commodity_item, null);
        imageView = mView.findViewById(R.id.img_commodity);
        textView = mView.findViewById(R.id.tex_commodity);

        View imgBtn = mView.findViewById(R.id.btn_commodity_info);
        // Only the info button reaches the caller's listener. A null listener leaves it with no
        // click handler.
        imgBtn.setOnClickListener(mBtnListener);

        // The local is reused for the close button. Dismissing runs the listener that undoes the
        // dimming.
        imgBtn = mView.findViewById(R.id.btn_commodity_del);
        imgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


//        设置PopupWindow的视图内容
        setContentView(mView);
        //设置PopupWindow窗口大小
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

//       显示时让当前页面变暗
        WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
//      Alpha值领域为[0f, 1f]，alpha属性为1的时候表示完全不透明，取值为0f表示完全透明。
        lp.alpha = 0.4f;
        // The dimming is applied during construction, before any show call, and lasts until the
        // dismiss listener sets alpha back to 1.
        mContext.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        mContext.getWindow().setAttributes(lp);


        //设置空白背景
        setBackgroundDrawable(new BitmapDrawable());
        //点击窗口外不关闭
        setOutsideTouchable(false);
        //设置PopupWindow窗口是否获取焦点
        setFocusable(false);
        setTouchable(true);
        update();
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
                lp.alpha = 1f;
                mContext.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                mContext.getWindow().setAttributes(lp);
            }
        });


        // With the first constructor jsonObject is null, so construction ends here, after window
        // setup and dimming.
        if (jsonObject == null) {
            return;
        }
        try {
            // The title is read first. If it is missing, getString throws before the image load
            // starts and neither is set. A missing imgUrl leaves the title set and no image
            // loaded.
            textView.setText(jsonObject.getString("title"));
            Glide.with(mContext).load(jsonObject.getString("imgUrl")).apply(options).into(imageView);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
