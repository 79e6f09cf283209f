/*
 * Reply of the project-members call: the status fields plus result, a list of users, each with an
 * id, a real name, a project alias and an avatar. UserListDate has only getters and is
 * Serializable, so a single user can go into an Intent.
 */
package com.calbedor.bndq.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Members of a project (api/project/getProjectUsers), executor side.
 */
public class ExcuteUsersListBean {

    public String msg;
    public int success;
    public List<UserListDate> result;

    public static class UserListDate implements Serializable {
        private String id; //用户ID
        private String name; //姓名
        private String name2; //项目中的别名
        private String picture; //头像 data:image/...;base64,...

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
    }
}
