/*
 * Describes one navigation menu entry as stored locally for a given user and community. It extends
 * the shared MPresetMenuMini with local fields such as an unread count, its update time, a new
 * flag, a color and a button style. The static strings give the table name and the column names,
 * so storage code can map each field to a column through these constants instead of literals. The
 * class holds data only, and every accessor reads or writes one field with no checks or
 * conversion.
 */
package com.cydetia.view.app.model;

import com.cydetia.mobile.esn.model.topic.MBottomButtonStyle;
import com.cydetia.mobile.esn.model.topic.MPresetMenuMini;

import java.io.Serializable;

/**
 * 导航菜单对象
 */

public class PresetMenu extends MPresetMenuMini implements Serializable {

        /**
         * Fixed version for Java serialization; changing it makes instances serialized under the
         * old value fail to deserialize.
         */
        private static final long serialVersionUID = 3356034722277303798L;
        
        public static String  TABLE          =                            "cydetia_preset_menu";
        public static String  COLUMN_USERID    =                          "userID";
        public static String  COLUMN_COMMUNITYID  =                       "communityID";

        public static String  COLUMN_MID         =                         "mID";
        public static String  COLUMN_MNAME   =                             "mName";
        public static String  COLUMN_CONTENT =                             "content";
        public static String  COLUMN_CODE    =                             "code";
        public static String  COLUMN_TYPE    =                             "type";
        /**
         * The stored column name is seq, which differs from the constant's own name, so queries
         * must use this constant rather than a name derived from it.
         */
        public static String  COLUMN_MORDER  =                             "seq";
        public static String  COLUMN_ICON    =                             "icon";
        public static String  COLUMN_STATUS  =                             "status";
        public static String  COLUMN_TOPICPRESET =                         "topicPreset";
        public static String  COLUMN_ISNEW =                         "isNew";
        public static String  COLUMN_PRESET_MENU_COLOR =                    "presetMenuColor";
        public static String  COLUMN_UNREADNUM =                         "unReadNum";
        public static String  COLUMN_UNREAD_UPDATETIME =                 "unreadUpdateTime";
        

        /**
         * Local row key kept apart from the inherited menu fields; nothing in this class sets it,
         * so it stays null until a caller does.
         */
        private  String _id;
        private String userID;                         
        private String communityID;                    
        /**
         * Wrapper types, so null stands for a value that was never set, distinct from zero.
         */
        private Integer isNew;
        private Integer unReadNum;
        private String unreadUpdateTime;
        private Integer presetMenuColor;
        /**
         * Backs the overridden getButtonStyle and setButtonStyle below, so reads and writes
         * through a PresetMenu use this field.
         */
        private  MBottomButtonStyle  buttonStyle;
  
        public  String get_id() {
                return _id;
        }
        public  void set_id(String _id) {
                this._id = _id;
        }
        public String getUserID() {
			return userID;
		}
	
		public void setUserID(String userID) {
			this.userID = userID;
		}
	
		public String getCommunityID() {
			return communityID;
		}
	
		public void setCommunityID(String communityID) {
			this.communityID = communityID;
		}
		
        public Integer getIsNew() {
			return isNew;
		}
		public void setIsNew(Integer isNew) {
			this.isNew = isNew;
		}
		public Integer getUnReadNum() {
			return unReadNum;
		}
		public void setUnReadNum(Integer unReadNum) {
			this.unReadNum = unReadNum;
		}
		public String getUnreadUpdateTime() {
			return unreadUpdateTime;
		}
		public void setUnreadUpdateTime(String unreadUpdateTime) {
			this.unreadUpdateTime = unreadUpdateTime;
		}
		public Integer getPresetMenuColor() {
			return presetMenuColor;
		}
		public void setPresetMenuColor(Integer presetMenuColor) {
			this.presetMenuColor = presetMenuColor;
		}
		@Override
		public  MBottomButtonStyle getButtonStyle() {
			return buttonStyle;
		}
		@Override
		public void setButtonStyle(MBottomButtonStyle buttonStyle) {
			this.buttonStyle = buttonStyle;
		}
}
