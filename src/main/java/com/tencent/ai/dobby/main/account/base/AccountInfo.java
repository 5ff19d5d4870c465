/*
 * Holds one user's login record for a QQ or a WeChat account, with profile fields, tokens and an
 * optional phone number, and answers login and token-expiry questions from them. mType picks which
 * fields count: qq, skey and A2 for the QQ type, and openid and access_token otherwise. Records
 * move between components through Parcelable, where writeToParcel and readFromParcel must keep the
 * same field order, and through Java serialization. cloneToAccountInfo copies one record's fields
 * into another in place.
 */
package com.tencent.ai.dobby.main.account.base;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.tencent.ai.dobby.main.utils.AppFlags;

import java.io.Serializable;

public class AccountInfo implements Parcelable, Serializable {
    /** TypeINFO默认用户 */
    public static final String DEFAULT_USER = "default_user";
    /** TypeQQ登陆 */
    public static final byte ACCOUNT_TYPR_QQ = 0x01;
    /** TypeWX登陆 */
    public static final byte ACCOUNT_TYPR_WX = 0x02;
    /**
     * Kept fixed so serialized records stay readable after the class changes; changing it makes
     * previously serialized data fail to deserialize.
     */
    public static final long serialVersionUID = 1L;

    /**
     * String fields start as empty strings rather than null, so TextUtils emptiness checks see
     * them as empty; readFromParcel may still set null if the parcel held a null string.
     */
    public String nickName = "";
    public String iconUrl = "";
    public String qbId = "";
    /** 0x01：QQ 0x02：WX */
    public byte mType = ACCOUNT_TYPR_QQ;

    // qq相关字段
    public String qq = "";
    public String password = "";
    @Deprecated
    public String sid = "";
    public String stWxWeb = "";
    /**
     * The isLogined() method never reads this field and works out login state from the ids
     * instead; parceling and cloneToAccountInfo do not carry it.
     */
    @Deprecated
    boolean isLogined = false;
    /**
     * Not written to the parcel and not copied by cloneToAccountInfo, so a record rebuilt from a
     * parcel gets true and a clone target keeps its own value.
     */
    public boolean isVisibled = true;

    // QQ相关
    public String A2 = "";
    public String skey = "";

    // 微信相关
    public String access_token = "";
    /**
     * Read as absolute epoch milliseconds, not a duration: isAccessTokenValidate compares it
     * directly with System.currentTimeMillis().
     */
    public String expires_in = "";// 界定 AccessToken Validate
    public String refresh_token = "";
    public String openid = "";
    public String scope = "";
    public String sex = "";
    public String language = "";
    public String city = "";
    public String province = "";
    public String country = "";
    public String provilege = "";
    public String unionid = "";

    /**
     * -1 means the set time is unknown, which isRefreshTokenValidate treats as still valid.
     */
    public long refresh_token_setTime = -1L;
    public String phoneNumber = "";

    /**
     * 判断是否QQ账号
     *
     * @return
     */
    public boolean isQQAccount() {
        return mType == ACCOUNT_TYPR_QQ;
    }

    /**
     * 判断是否微信账号
     *
     * @return
     */
    public boolean isWXAccount() {
        return mType == ACCOUNT_TYPR_WX;
    }

    /**
     * 是否已经登录 qq或openid为空表示未登录
     *
     * @return
     */
    public boolean isLogined() {
        // Any mType other than the QQ value falls through to openid.
        String account = (mType == ACCOUNT_TYPR_QQ) ? qq : openid;
        // With the flag on, qq = "12345" but an empty phoneNumber gives false; with it off the
        // same record gives true.
        if (AppFlags.phoneLoginRequired) { // 账号和手机号都有值才表示已经登录
            return !TextUtils.isEmpty(account) && !TextUtils.isEmpty(phoneNumber);
        } else {
            return !TextUtils.isEmpty(account);
        }

    }

    /**
     * 是否53之前版本用户
     *
     * @return
     */
    public boolean isUserBefore53() {
        // True for a record that has a QQ number but whose qbId is still the DEFAULT_USER
        // sentinel.
        return !TextUtils.isEmpty(qq) && TextUtils.equals(DEFAULT_USER, qbId);
    }

    /**
     * 根据类型获取qq或wx账号id
     *
     * @return
     */
    public String getQQorWxId() {
        String id = (mType == ACCOUNT_TYPR_QQ) ? qq : openid;
        // Never returns empty or null: a missing id becomes DEFAULT_USER.
        return TextUtils.isEmpty(id) ? DEFAULT_USER : id;
    }

    /**
     * 获取skey或access_token
     *
     * @return
     */
    public String getQQorWxToken() {
        return (mType == ACCOUNT_TYPR_QQ) ? skey : access_token;
    }

    @Override
    public String toString() {

        return "[qq" + qq + ", nickName:" + nickName + ", sid: " + sid
                + ", nickName: " + nickName + ", iconUrl: " + iconUrl
                + ", A2:" + A2 + ", qbid:" + qbId + " ,sKey:" + skey
                + " ,stWxWeb:" + stWxWeb
                + " ,access_token: " + access_token + " ,expires_in: "
                + expires_in + " ,refresh_token: " + refresh_token
                + ", openid:" + openid + ", scope:" + scope
                + " ,sex:" + sex + " ,language:" + language + " ,city:" + city
                + " ,province:" + province + " ,country:" + country
                + " ,provilege:" + provilege + " ,unionid:" + unionid
                + " ,RT setTime:" + refresh_token_setTime
                + (" phone:" + phoneNumber)+ "]";
    }

    public boolean isAccountInfoEqual(AccountInfo accountInfo) {
        // Only WeChat records can compare equal, so this returns false whenever this record has
        // the QQ type. It compares openid, profile fields and phone, not tokens.
        return accountInfo != null && (accountInfo.mType == mType)
                && isWXAccount()
                && TextUtils.equals(openid, accountInfo.openid)
                && TextUtils.equals(nickName, accountInfo.nickName)
                && TextUtils.equals(iconUrl, accountInfo.iconUrl)
                && TextUtils.equals(sex, accountInfo.sex)
                && TextUtils.equals(city, accountInfo.city)
                && TextUtils.equals(province, accountInfo.province)
                && TextUtils.equals(country, accountInfo.country)
                && TextUtils.equals(phoneNumber, accountInfo.phoneNumber);
    }

    /**
     * 账号相等判断
     *
     * @param accountInfo
     * @return
     */
    public boolean isLoginUserIdEqual(AccountInfo accountInfo) {
        String qqorwechatid = getQQorWxId();
        // Compares ids case-insensitively and requires this record, but not the argument, to be
        // logged in; the argument must be non-null or getQQorWxId is called on null.
        return isLogined()
                && !TextUtils.isEmpty(qqorwechatid)
                && qqorwechatid.equalsIgnoreCase(accountInfo.getQQorWxId());
    }

    /**
     * AccsssToke是否还在有效有限内
     *
     * @return
     */
    public boolean isAccessTokenValidate() {
        boolean isVilidate = false;
        if (!TextUtils.isEmpty(expires_in)) {
            // Long.valueOf throws NumberFormatException when expires_in is not a decimal number.
            // Example: expires_in one second after the current time gives true until that
            // millisecond passes.
            long endTime = Long.valueOf(expires_in);
            isVilidate = System.currentTimeMillis() < endTime;
        }
        return isVilidate;
    }

    /**
     * 获取AccessToken有效时间
     *
     * @return
     */
    public long getATokenValidateTimeGap() {
        // Unlike isAccessTokenValidate there is no empty check here, so expires_in must hold a
        // number.
        long gap = Long.valueOf(expires_in) - System.currentTimeMillis();
        // Floor of one second that also covers expired tokens: a gap of 500 or of -20000 both
        // return 1000.
        return (gap <= 1000) ? 1000 : gap;
    }

    /**
     * 判断RefreshToken是否还在有效有限内
     *
     * @return
     */
    public boolean isRefreshTokenValidate() {
        if (refresh_token_setTime == -1) {
            return true;
        }

        // Elapsed whole seconds against 2592000, which is 30 × 86400. A token set 31 days ago
        // gives 2678400 seconds, so the result is false.
        long second = (System.currentTimeMillis() - refresh_token_setTime) / 1000;
        return second < 2592000L; // 30天
    }

    /**
     * Rebuilds records through the Parcel constructor, which reads fields back in write order.
     */
    public final static Creator<AccountInfo> CREATOR = new Creator() {
        @Override
        public AccountInfo createFromParcel(Parcel in) {
            return new AccountInfo(in);
        }

        @Override
        public AccountInfo[] newArray(int size) {
            return new AccountInfo[size];
        }

    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 账号是否已经有效登录
     *
     * @return
     */
    public boolean isValidLogin() {
        // Beyond isLogined this needs a qbId plus the type's token: A2 for QQ, access_token for
        // WeChat; skey is not checked.
        boolean isValid = isLogined() && !TextUtils.isEmpty(qbId)
                && !(isQQAccount() && TextUtils.isEmpty(A2))
                && !(isWXAccount() && TextUtils.isEmpty(access_token));
        return isValid;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of writes is the parcel layout; readFromParcel reads values back in the same
        // sequence, so adding, removing or moving a field means changing both methods together.
        dest.writeString(nickName);
        dest.writeString(iconUrl);
        dest.writeString(qbId);
        dest.writeByte(mType);
        dest.writeString(phoneNumber);

        dest.writeString(qq);
        dest.writeString(password);
        dest.writeString(sid);
        dest.writeString(stWxWeb);
        dest.writeString(A2);
        dest.writeString(skey);
        // skey is written a second time; readFromParcel reads two values into skey to stay
        // aligned, so these two lines must change together.
        dest.writeString(skey);
        dest.writeString(access_token);
        dest.writeString(expires_in);
        dest.writeString(refresh_token);
        dest.writeString(openid);
        dest.writeString(scope);
        dest.writeString(sex);
        dest.writeString(language);
        dest.writeString(city);
        dest.writeString(province);
        dest.writeString(country);
        dest.writeString(provilege);
        dest.writeString(unionid);
        // isLogined and isVisibled are not written, so they take their defaults on the receiving
        // side.
        dest.writeLong(refresh_token_setTime);
    }

    public AccountInfo() {
    }

    public AccountInfo(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Public so an existing instance can be refilled from a parcel; it overwrites every parceled
     * field.
     */
    public void readFromParcel(Parcel in) {
        nickName = in.readString();
        iconUrl = in.readString();
        qbId = in.readString();
        mType = in.readByte();
        phoneNumber = in.readString();

        qq = in.readString();
        password = in.readString();
        sid = in.readString();
        stWxWeb = in.readString();
        A2 = in.readString();
        skey = in.readString();
        // Consumes the repeated skey written by writeToParcel; dropping it would shift every later
        // field by one.
        skey = in.readString();
        access_token = in.readString();
        expires_in = in.readString();
        refresh_token = in.readString();
        openid = in.readString();
        scope = in.readString();
        sex = in.readString();
        language = in.readString();
        city = in.readString();
        province = in.readString();
        country = in.readString();
        provilege = in.readString();
        unionid = in.readString();
        refresh_token_setTime = in.readLong();
    }

    /**
     * 赋值一致
     *
     * @param desInfo
     * @param srcInfo
     */
    public static void cloneToAccountInfo(AccountInfo desInfo, AccountInfo srcInfo) {
        // Neither argument may be null. Every field except isLogined and isVisibled is assigned,
        // so the target keeps its own values for those two.
        desInfo.nickName = srcInfo.nickName;
        desInfo.iconUrl = srcInfo.iconUrl;
        desInfo.qbId = srcInfo.qbId;
        desInfo.mType = srcInfo.mType;
        desInfo.qq = srcInfo.qq;
        desInfo.password = srcInfo.password;
        desInfo.sid = srcInfo.sid;
        desInfo.stWxWeb = srcInfo.stWxWeb;

        desInfo.A2 = srcInfo.A2;
        desInfo.skey = srcInfo.skey;
        desInfo.access_token = srcInfo.access_token;
        desInfo.expires_in = srcInfo.expires_in;
        desInfo.refresh_token = srcInfo.refresh_token;
        desInfo.openid = srcInfo.openid;
        desInfo.scope = srcInfo.scope;
        desInfo.sex = srcInfo.sex;
        desInfo.language = srcInfo.language;
        desInfo.city = srcInfo.city;
        desInfo.province = srcInfo.province;
        desInfo.country = srcInfo.country;
        desInfo.provilege = srcInfo.provilege;
        desInfo.unionid = srcInfo.unionid;
        desInfo.refresh_token_setTime = srcInfo.refresh_token_setTime;

        desInfo.phoneNumber = srcInfo.phoneNumber;
    }

}
