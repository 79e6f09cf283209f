/*
 * Project-list reply: the status fields and result, the projects with id, name, trade, creator and
 * creation time. Both the reply and each ItemData are Serializable, so either can be stored or put
 * into an Intent.
 */
package com.calbedor.bndq.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Project list (api/project/projectsToManage, api/project/projectsToExcute); the items are also
 * cached in SnappyDB and passed between screens.
 */
public class ItemBean implements Serializable {

    public String msg;
    public int success;
    public List<ItemData> result;

    /**
     * Unlike the other list rows, ItemData has setters, so a project entry can be built or changed
     * on the device; createTime is text here, not a long.
     */
    public static class ItemData implements Serializable {
        private String id; //项目ID
        private String name; //项目名称
        private String trade; //行业
        private String createUser; //创建人
        private String createTime; //创建时间

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getTrade() {
            return trade;
        }

        public void setTrade(String trade) {
            this.trade = trade;
        }

        public String getCreateUser() {
            return createUser;
        }

        public void setCreateUser(String createUser) {
            this.createUser = createUser;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }
    }
}
