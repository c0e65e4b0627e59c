package unnamed;

import com.npc.lib.SMSLib;

import javax.microedition.midlet.MIDlet;

/**
 * Static wrapper over SMSLib. init must run before any other call.
 */
public final class Progress {
  private static boolean paid; // 是否购买
  // 计费库实例
  private static SMSLib smsLib = null;
  private static int priceIndex = 0; // SMSLib会将每个计费点设置成一个索引，默认为0
  public static String orderInfo;

  public static void init(MIDlet midlet) {
    // 实例化SMSLib对象
    smsLib = new SMSLib();
    // 初始化SMSLib
    smsLib.init(midlet);
  }

  /**
   * 用来判断用户是否购买 true 购买 false 未购买
   *
   * @return
   */
  public static boolean isPaid() {
    return paid;
  }

  /**
   * 启动支付流程
   *
   * @param index         计费点索引
   * @param uniqueSupport 传给prepay的第二个参数
   */
  public static void startPrepay(final int index, final int uniqueSupport) {
    orderInfo = smsLib.prepay(index, uniqueSupport);
    priceIndex = index;
  }

  /**
   * 该函数用来支付，并记录是否购买。
   *
   * @return 支付结果
   */
  public static boolean pay() {
    // Each pay result overwrites paid, so a failed pay clears an earlier success until setPaid is
    // called.
    paid = smsLib.pay();
    return paid;
  }

  /**
   * 获取对应计费索引的计费点信息。
   *
   * @return 对应计费索引的计费点信息。
   */
  public static int getPrice() {
    return smsLib.getPrice(priceIndex);
  }

  public static void setPaid(boolean isPaid) {
    paid = isPaid;
  }
}
