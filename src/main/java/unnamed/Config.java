package unnamed;

/**
 * The game's fixed data: the title's main menu, help and about texts, prompt messages and the
 * address that "more games" opens.
 */
public final class Config {
  /**
   * The five main item arrays run in parallel: index i of names, tips, codes, menus and icons
   * describes the same item, so all must keep seven entries in the same order.
   */
  public static final String[] mainItemNames = {"新游戏", "读取进度", "声音设置", "游戏帮助", "关于游戏", "更多游戏", "退出游戏"};
  public static final String[] mainItemTips = {"开始新的旅程", "从存档继续", "调节音量", "查看操作说明", "游戏信息", "连接网络下载更多游戏", "离开游戏"};
  /** What each main item does: 1 new game, 2 load, 3 sound, 9 help, 10 more games, 11 exit, 12 about. */
  public static final int[] mainItemCodes = {1, 2, 3, 9, 12, 10, 11};
  /** The list each main item opens in the title's MenuModel, -1 for none. */
  public static final short[] mainItemMenus = {-1, 1, 3, 2, 5, -1, -1};
  public static final int[] mainItemIcons = {0, 1, 2, 3, 4, 5, 6};
  public static final String helpText = "操作说明\n方向键：移动人物或光标\n5键/确定键：确认\n左软键：查看事件\n右软键：打开菜单\n#键：翻动说明文字\n\n行走\n按住方向键人物会一直走，松开后走完这一格停下。走到停步点（黄色格子）会自动停下。在墙角处人物会自动绕开。行走中按反方向键，人物走完这一格后会掉头往回走，直到停步点或墙边。\n\n交谈\n走到人物面前再向他移动即可交谈，他会转向你并开始他的事件。事件进行中不能操作。\n\n菜单\n在菜单中可存档或返回标题。存档一可直接使用，存档二和存档三需要开启后使用。\n\n读取进度\n在标题画面选择读取进度，再选择存档即可从存档处继续游戏。\n\n声音\n在标题画面的声音设置中可选择关闭、较小或较大。";
  public static final String aboutText = "关于游戏\n版本 1.0\n一款在格子地图上行走、与人物交谈的小游戏。\n\n存档二和存档三需要开启后使用。";
  /**
   * ExitScreen state 3 opens this; if it is null, yes acts like no.
   */
  public static final String downloadUrl = "http://localhost:8080/more";
  /**
   * When true, the left soft key during play runs actor 1's script.
   */
  public static final boolean triggerLog = true;
  public static final boolean breakthroughEnabled = true;
  public static final boolean limitEnabled = false;
  public static final int limitLevel = 30;
  public static final String[] levelNames = {"30", "60", "90"};
  /**
   * Looked up by index; the empty strings keep the later entries at their positions.
   */
  public static final String[] messages = {
          "(系统提示：)角色已倒下，开启复活后可在原地继续游戏。",
          "(系统提示：)突破成功。",
          "", "", "", "",
          "(系统提示：)开启后可获得额外奖励。",
          "(系统提示：)开启成功。",
          "(系统提示：)奖励已开启，祝您游戏愉快！",
          "", "",
          "(系统提示：)此存档位尚未开启，开启后即可永久使用。"};
  /** What loading an empty slot shows. */
  public static final String noSaveMessage = "(系统提示：)此存档位还没有存档。";
}
