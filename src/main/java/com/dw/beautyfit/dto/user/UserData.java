/*
 * A mutable mirror of an account record. Deserialization fills it, and every field has a public
 * getter and setter, so any holder of the object can change any field. All number, flag and date
 * fields are boxed, so each may be null and needs a null check before unboxing. pwd and secret sit
 * beside the profile fields, and because the class is Serializable, serializing the whole object
 * writes them as well.
 */
package com.dw.beautyfit.dto.user;

import java.io.Serializable;
import java.util.Date;

/** An account as the backend sends it; status 3 = banned, avatar a URL or FileData JSON. */
public class UserData implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Spelled UID in capitals, so the accessors are getUID and setUID. A serializer keyed on field
     * names expects "UID".
     */
    private Long UID;
    /**
     * Boxed, so null when absent and distinct from every real status value.
     */
    private Integer status;
    /**
     * The number and its area code are stored apart, matching how LoginParam splits account and
     * areaCode.
     */
    private String phone;
    private String areaCode;
    private String screenName;
    private String avatar;
    private String trackinfo;
    private Integer actiNum;
    private Integer accountType;
    /**
     * java.util.Date is mutable, and the getters return the stored instance itself. Changing a
     * returned date changes this object.
     */
    private Date babyBirthday;
    private String babyGender;
    private Integer babyType;
    private Date birthday;
    private String city;
    private String des;
    private String email;
    private String gender;
    /**
     * A Boolean, not a boolean, so there are three states: true, false and null.
     */
    private Boolean geoEnabled;
    private Date lastLogin;
    private String location;
    private Integer msgNum;
    /**
     * Both space fields are Long and may be null. Compare maxSpace and usedSpace only after
     * checking each one.
     */
    private Long maxSpace;
    private String name;
    private String province;
    /**
     * pwd and secret travel with the rest of the object, so logging or persisting a UserData
     * includes them.
     */
    private String pwd;
    private Integer regAppid;
    private String regDeviceid;
    private Date regTime;
    private String secret;
    private Long usedSpace;

    /**
     * Returns the boxed value. Unboxing a missing UID into a long throws a NullPointerException.
     */
    public Long getUID() {
        return UID;
    }

    public void setUID(Long UID) {
        this.UID = UID;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getScreenName() {
        return screenName;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getTrackinfo() {
        return trackinfo;
    }

    public void setTrackinfo(String trackinfo) {
        this.trackinfo = trackinfo;
    }

    public Integer getActiNum() {
        return actiNum;
    }

    public void setActiNum(Integer actiNum) {
        this.actiNum = actiNum;
    }

    public Integer getAccountType() {
        return accountType;
    }

    public void setAccountType(Integer accountType) {
        this.accountType = accountType;
    }

    public Date getBabyBirthday() {
        return babyBirthday;
    }

    public void setBabyBirthday(Date babyBirthday) {
        this.babyBirthday = babyBirthday;
    }

    public String getBabyGender() {
        return babyGender;
    }

    public void setBabyGender(String babyGender) {
        this.babyGender = babyGender;
    }

    public Integer getBabyType() {
        return babyType;
    }

    public void setBabyType(Integer babyType) {
        this.babyType = babyType;
    }

    public Date getBirthday() {
        return birthday;
    }

    public void setBirthday(Date birthday) {
        this.birthday = birthday;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public Boolean getGeoEnabled() {
        return geoEnabled;
    }

    public void setGeoEnabled(Boolean geoEnabled) {
        this.geoEnabled = geoEnabled;
    }

    public Date getLastLogin() {
        return lastLogin;
    }

    public void setLastLogin(Date lastLogin) {
        this.lastLogin = lastLogin;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public Integer getMsgNum() {
        return msgNum;
    }

    public void setMsgNum(Integer msgNum) {
        this.msgNum = msgNum;
    }

    public Long getMaxSpace() {
        return maxSpace;
    }

    public void setMaxSpace(Long maxSpace) {
        this.maxSpace = maxSpace;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public Integer getRegAppid() {
        return regAppid;
    }

    public void setRegAppid(Integer regAppid) {
        this.regAppid = regAppid;
    }

    public String getRegDeviceid() {
        return regDeviceid;
    }

    public void setRegDeviceid(String regDeviceid) {
        this.regDeviceid = regDeviceid;
    }

    public Date getRegTime() {
        return regTime;
    }

    public void setRegTime(Date regTime) {
        this.regTime = regTime;
    }

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public Long getUsedSpace() {
        return usedSpace;
    }

    public void setUsedSpace(Long usedSpace) {
        this.usedSpace = usedSpace;
    }
}
