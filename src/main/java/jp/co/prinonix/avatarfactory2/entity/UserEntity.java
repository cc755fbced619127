/*
 * Holds the signed-in user's profile, tokens and membership state as one Room row. valueOf is the
 * only builder shown here: it copies the network User field by field and derives isVip from the
 * membership level. Room reads and writes the private fields through the getter and setter pairs.
 * Fields that valueOf does not touch (id, ext1 to ext3 and freeNum) keep their Java defaults until
 * a setter runs.
 */
package jp.co.prinonix.avatarfactory2.entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.software.network.pojo.User;

/**
 * The signed-in user as stored in table user2 (one row at most in practice). Written in Java so
 * that Kotlin sees both isVip() and the property isVip, and hasExpire through getHasExpire().
 */
@Entity(tableName = "user2")
public class UserEntity {
    /**
     * With autoGenerate, an id of 0 counts as unset, so a row inserted straight from valueOf gets
     * a new key from Room instead of 0.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;
    private String name;
    private String uid;
    private String country;
    private String city;
    private String openid;
    private String language;
    private String profile_image_url;
    private String accessToken;
    private String province;
    private String screen_name;
    private String expiration;
    private String refreshToken;
    /**
     * Set from vipLevel only inside valueOf. setVip and setVipLevel each change their own field,
     * so after either call the two need not agree.
     */
    private boolean isVip;
    private String gender;
    private String token;
    /**
     * ext1 to ext3 are never filled by valueOf, so they stay null for a user copied from a login.
     */
    private String ext1;
    private String ext2;
    private String ext3;
    /**
     * Not copied from User, so it is 0 after valueOf until setFreeNum is called.
     */
    private int freeNum;
    private String expireTime;
    /**
     * Taken from User.getHasExpired(). It can be true while isVip stays true for the same user.
     */
    private boolean hasExpire;
    private int vipLevel;

    /**
     * Copies the login's user. Any membership level counts as VIP, expired or not: the user screen
     * shows an expired member as "已过期" with a renewal offer, which needs isVip() to stay true;
     * whether it is still in force is hasExpire.
     */
    public static UserEntity valueOf(User user) {
        UserEntity entity = new UserEntity();
        entity.country = user.getCountry();
        entity.uid = user.getUid();
        entity.name = user.getName();
        entity.city = user.getCity();
        entity.openid = user.getOpenid();
        entity.language = user.getLanguage();
        entity.profile_image_url = user.getProfile_image_url();
        entity.accessToken = user.getAccessToken();
        entity.province = user.getProvince();
        entity.screen_name = user.getScreen_name();
        entity.expiration = user.getExpiration();
        entity.refreshToken = user.getRefreshToken();
        entity.gender = user.getGender();
        entity.token = user.getToken();
        entity.vipLevel = user.getVipLevel();
        entity.hasExpire = user.getHasExpired();
        // expireTime and expiration are copied as the strings the User holds, with no parsing.
        entity.expireTime = user.getExpireTime();
        // For example, vipLevel 3 gives isVip true whatever hasExpire says, and vipLevel 0 gives
        // false. Both fields come from the same getVipLevel() value, so they agree at this point.
        entity.isVip = user.getVipLevel() > 0;
        return entity;
    }

    /**
     * Room maps each private field to a column of user2 through these accessor pairs.
     */
    public int getId() { return id; }
    public void setId(int id) { this.id = id; }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    public String getUid() { return uid; }
    public void setUid(String uid) { this.uid = uid; }

    public String getCountry() { return country; }
    public void setCountry(String country) { this.country = country; }

    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }

    public String getOpenid() { return openid; }
    public void setOpenid(String openid) { this.openid = openid; }

    public String getLanguage() { return language; }
    public void setLanguage(String language) { this.language = language; }

    public String getProfile_image_url() { return profile_image_url; }
    public void setProfile_image_url(String profile_image_url) { this.profile_image_url = profile_image_url; }

    public String getAccessToken() { return accessToken; }
    public void setAccessToken(String accessToken) { this.accessToken = accessToken; }

    public String getProvince() { return province; }
    public void setProvince(String province) { this.province = province; }

    public String getScreen_name() { return screen_name; }
    public void setScreen_name(String screen_name) { this.screen_name = screen_name; }

    public String getExpiration() { return expiration; }
    public void setExpiration(String expiration) { this.expiration = expiration; }

    public String getRefreshToken() { return refreshToken; }
    public void setRefreshToken(String refreshToken) { this.refreshToken = refreshToken; }

    public boolean isVip() { return isVip; }
    public void setVip(boolean vip) { this.isVip = vip; }

    public String getGender() { return gender; }
    public void setGender(String gender) { this.gender = gender; }

    public String getToken() { return token; }
    public void setToken(String token) { this.token = token; }

    public String getExt1() { return ext1; }
    public void setExt1(String ext1) { this.ext1 = ext1; }

    public String getExt2() { return ext2; }
    public void setExt2(String ext2) { this.ext2 = ext2; }

    public String getExt3() { return ext3; }
    public void setExt3(String ext3) { this.ext3 = ext3; }

    public int getFreeNum() { return freeNum; }
    public void setFreeNum(int freeNum) { this.freeNum = freeNum; }

    public String getExpireTime() { return expireTime; }
    public void setExpireTime(String expireTime) { this.expireTime = expireTime; }

    public boolean getHasExpire() { return hasExpire; }
    public void setHasExpire(boolean hasExpire) { this.hasExpire = hasExpire; }

    public int getVipLevel() { return vipLevel; }
    public void setVipLevel(int vipLevel) { this.vipLevel = vipLevel; }
}
