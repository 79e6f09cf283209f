package com.calbedor.bndq.bean;

/**
 * One user's details: a member in a project (api/project/getProjectUser), or the logged-in user
 * (api/user/getMyInfo).
 */
public class UserBean {

    public String msg;
    public int success;
    public ResultBean result;

    public static class ResultBean {
        private String id;
        private String picture; //头像 data:image/...;base64,...
        private String name; //姓名
        private String name2; //项目中的别名
        private String mobile; //手机
        private String mail; //邮箱
        private String address; //地址
        private String workNumber; //工号
        private String organization; //单位

        public String getId() {
            return id;
        }

        public String getPicture() {
            return picture;
        }

        public String getName() {
            return name;
        }

        public String getName2() {
            return name2;
        }

        public String getMobile() {
            return mobile;
        }

        public String getMail() {
            return mail;
        }

        public String getAddress() {
            return address;
        }

        public String getWorkNumber() {
            return workNumber;
        }

        public String getOrganization() {
            return organization;
        }
    }
}
