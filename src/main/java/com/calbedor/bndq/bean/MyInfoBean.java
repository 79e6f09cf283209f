package com.calbedor.bndq.bean;

/**
 * Answer of api/user/getMyInfo: the logged-in user's profile, read by UserFragment.
 */
public class MyInfoBean {

    public String msg;
    public int success;
    public MyInfo result;

    public static class MyInfo {
        public String id;
        public String name;//姓名
        public String mobile;//手机号
        public String mail;//邮箱
        public String address;//地址
        public String workNumber;//工号
        public String organization;//单位
    }
}
