/*
 * Plain holder for one service category entry, with no parceling or copy logic.
 */
package com.jalritec.westairport.android.bean;

/**
 * @ClassName: ServiceDetailTypeBean
 * @Description: 服务详细列表一级列别方法
 */
public class ServiceDetailTypeBean {
    /**
     * 具体服务tab第一个code
     */
    public int mServiceId;
    /**
     * 具体服务型类code
     */
    public int mTypeId;
    /**
     * 具体服务型类名称
     */
    public String mTypeName;
    /**
     * 具体服务型类icon本地路径
     */
    public String mLogoPath;
    /**
     * 排序号
     */
    public int mOrderNo;
    /**
     * 默认资源id.
     */
    public int  mDefaultResId;
    public ServiceDetailTypeBean() {
    }
    /**
     * Sets four of the six fields; mLogoPath stays null and mDefaultResId stays 0 until assigned.
     */
    public ServiceDetailTypeBean(int sId,int tId,String name, int order) {
        this.mServiceId = sId;
        this.mTypeId = tId;
        this.mTypeName = name;
        this.mOrderNo = order;
    }
}
