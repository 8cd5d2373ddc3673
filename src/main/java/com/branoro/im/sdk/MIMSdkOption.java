/*
 * Login options passed to the IM SDK: account name, password and its type, an access token and a
 * restart flag, plus static constants and the shared download directory. defRecFileDir is only set
 * by initPath, so initPath must run before that field is read. An option set can be reset with
 * clear, compared field by field with equals, copied through Java serialization with deepClone,
 * and turned into JSON.
 */
package com.branoro.im.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.branoro.common.sdk.log.MLog;
import com.branoro.common.sdk.util.StorageUtils;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * SDK配置类
 **/
@NBSInstrumented
public class MIMSdkOption implements Serializable {

  private static final long serialVersionUID = 556485877676621258L;
  public static final String PREF_NAME = "im_pref";
  public static final int fileBlockSize = 50000;
  /**
   * Suffix carried by files that are still downloading. FileDAO cuts the path at this suffix when
   * a download finishes, so a name such as a.txt.download becomes a.txt.
   */
  public static final String DOWNLOAD_TEMP_SUFFIX = ".download";
  public static final String CHATSET_UTF_8 = "UTF-8";
  private static final String DOWNLOAD_FILE_CACHE_DIR_NAME = "MideaFileCache";

  /**
   * 文件默认下载地址
   */
  public static String defRecFileDir;

  /**
   * accessToken [加密][预留字段] 默认为空
   */
  public String accessToken;

  /**
   * 用户登录名
   */
  public String username;

  /**
   * 密码可以为密文, 需要与passwordType对应
   * 用户密码
   */
  public String password;

  /**
   * 密码类型, 默认为0
   */
  public int passwordType;

  /**
   * 是否重启服务
   * 这个参数是如果你 重新登录的时候需要重启服务需要设置此参数
   * 默认=false ；
   * <p>
   * 使用场景: 刚启动App时, isRestart=false；在已经运行app时尝试“退出、登录”、“切换账号”，这时可以传入isRestart=true
   */
  public boolean isRestart;


  public void clear() {
    this.passwordType = 0;
    this.username = null;
    this.password = null;
    this.accessToken = null;
    this.isRestart = false;
  }

  /**
   * Prefers the external cache directory when a card is present, and falls back to the internal
   * cache when that returns null. The result is the cache path plus a separator and the cache
   * folder name. Any exception is only logged and leaves defRecFileDir unchanged.
   */
  public static void initPath(Context context) {
    try {
      File cacheFile = null;
      if (StorageUtils.isSDCardPresent()) {
        cacheFile = context.getExternalCacheDir();
      }
      if (cacheFile == null) {
        cacheFile = context.getCacheDir();
      }
      MIMSdkOption.defRecFileDir = new StringBuilder().append(cacheFile.getPath()).append(File.separator).append(DOWNLOAD_FILE_CACHE_DIR_NAME).toString();

    } catch (Exception e) {
      e.printStackTrace();
      MLog.e(e);
    }
  }

  /*
     * (non-Javadoc)
     *
     * @see java.lang.Object#toString()
     */
  @Override
  public String toString() {
    // Only passwordType and isRestart are printed, so the string holds no account name, password
    // or token.
    return "MIMSdkOption{passwordType=" + passwordType + ", isRestart=" + isRestart + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == null) {
      return false;
    }
    // Accepts o when its class is this class or a subclass of it.
    if (!this.getClass().isAssignableFrom(o.getClass())) {
      return false;
    }
    MIMSdkOption option = (MIMSdkOption) o;
    boolean isEquals = this.passwordType == option.passwordType
        && TextUtils.equals(this.username, option.username)
        && TextUtils.equals(this.password, option.password)
        && TextUtils.equals(this.accessToken, option.accessToken)
        && this.isRestart == option.isRestart;
    return isEquals;
  }

  /**
   * Round-trips the object through Java serialization, so the copy's fields are read back from the
   * bytes. The static defRecFileDir is not part of the stream.
   */
  public MIMSdkOption deepClone() throws Exception {
    // 将对象写到流里
    ByteArrayOutputStream bo = new ByteArrayOutputStream();
    ObjectOutputStream oo = new ObjectOutputStream(bo);
    oo.writeObject(this);

    // 从流里读出来
    ByteArrayInputStream bi = new ByteArrayInputStream(bo.toByteArray());
    ObjectInputStream oi = new ObjectInputStream(bi);
    return (MIMSdkOption) oi.readObject();
  }

  public String toJson() {
    Gson gson = new Gson();
    // Gson serializes every instance field, including password and accessToken. The call goes
    // through an instrumentation wrapper around Gson.toJson.
    return NBSGsonInstrumentation.toJson(gson, this);
  }


}
