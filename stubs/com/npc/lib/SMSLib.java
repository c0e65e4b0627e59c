/*
 * Stand-in for the billing library com.npc.lib.SMSLib, which this project cannot have: it takes
 * no payment and answers unpaid. Only a test's own call to answerPaid(true) makes pay() succeed.
 */
package com.npc.lib;

import javax.microedition.midlet.MIDlet;

public class SMSLib {
  private static boolean paidAnswer;
  private MIDlet midlet;
  private int orders;

  public static void answerPaid(boolean paid) {
    paidAnswer = paid;
  }

  public void init(MIDlet midlet) {
    this.midlet = midlet;
  }

  /**
   * Returns the order's description: app name, price index, the caller's flag and a running count.
   */
  public String prepay(int index, int uniqueSupport) {
    return midlet.getAppProperty("MIDlet-Name") + "/" + index + "/" + uniqueSupport + "/" + ++orders;
  }

  public boolean pay() {
    return paidAnswer;
  }

  /**
   * The price of index from the app property SMS-Price-index, 0 where none is set.
   */
  public int getPrice(int index) {
    String price = midlet.getAppProperty("SMS-Price-" + index);
    return price == null ? 0 : Integer.parseInt(price);
  }
}
