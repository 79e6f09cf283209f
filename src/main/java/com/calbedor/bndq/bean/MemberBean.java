package com.calbedor.bndq.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Members of a project (api/project/getProjectUsers), manager side.
 */
public class MemberBean {

    public String msg;
    public int success;
    public List<MemberData> result;

    public static class MemberData implements Serializable {
        private String id; //用户ID
        private String name; //姓名
        private String name2; //项目中的别名
        private String picture; //头像 data:image/...;base64,...
        private String mobile; //手机
        private String mail; //邮箱
        private String address; //地址
        private String workNumber; //工号
        private String organization; //单位

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getName2() {
            return name2;
        }

        public String getPicture() {
            return picture;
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
