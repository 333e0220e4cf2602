/*
 * Decides for each list row whether to show an airline logo already on disk or the default image,
 * and asks for each missing logo's download only once per instance; a later bind finds the file on
 * disk.
 */
package com.jalritec.westairport.android.ui.flightdynamic.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import com.jalritec.westairport.android.R;
import com.jalritec.westairport.android.manager.OtherManager;

import java.util.HashSet;
import java.util.Set;

/**
 * 航班列表的航空公司logo：本地有则显示，没有则显示默认图并下载，下载完成后由界面刷新列表
 */
class AirlineLogos {

    // 已请求下载的logo：同一logo在2分钟内再次下载会被OtherManager当作失败上报
    private Set<String> requestedLogos = new HashSet<String>();

    void show(ImageView view, String logoUrl) {
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(logoUrl)) {
            OtherManager otherManager = OtherManager.getInstance();
            if (otherManager.isImageExist(logoUrl)) {
                bitmap = BitmapFactory.decodeFile(otherManager.getImagePath(logoUrl));
            } else if (requestedLogos.add(logoUrl)) {
                otherManager.downloadImage(logoUrl, "");
            }
        }
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
        } else {
            view.setImageResource(R.drawable.flight_logo_default);
        }
    }
}
