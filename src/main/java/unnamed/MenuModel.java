/*
 * Keeps a stack of nested menu lists, turns key presses into cursor moves, descents and returns,
 * and paints every open level. handleInput runs once per frame: it first applies a descent or
 * return asked for on the previous call, then reads keys, so Enter and Back change depth only on
 * the following call. Each level keeps its list id, item index and scroll window in cursorStack.
 * paint reads those saved values for lower levels and the live ones for the current level, and a
 * Panel may skip levels or draw a level or a row itself.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * 包含菜单数据和交互的类
 */
public final class MenuModel {
  /**
   * 菜单宽度（像素）
   */
  public int boxWidth;
  /**
   * 菜单高度（像素）,一般为(行数*rowHeight)
   */
  public int boxHeight;
  /**
   * 菜单位置,如果是-1则表示自动居中
   */
  public int originX, originY;
  public int visibleRows = 3;
  public int visibleCols = 3;
  /**
   * 描述框行数,如果是0则不会绘制出描述框
   */
  public int extraRows;
  /**
   * 滚动条宽度
   */
  public int scrollbarWidth;
  /**
   * 菜单中像素之间的间距
   */
  public int padding = 5;
  /**
   * 最大滚动下标,用于滚动描述文字
   */
  private int scrollOffset = 0;
  /**
   * 当前描述框滚动下标,用于提示信息
   */
  public int scrollPos = 0;
  /**
   * Indexed by list id; elements may be MenuEntry, Item or ItemRef, and an ItemRef is resolved
   * through Sprites.getItem whenever it is read or drawn.
   */
  private Vector[] menuLists;
  /**
   * One row per list id, read as [0] width, [1] visible rows, [2] description rows, [3]
   * remember-last flag, [4] alignment with 0 for left, [5] x and [6] y with -1 for centred.
   */
  private short[][] menuData;
  /**
   * Last cursor per list, written on Enter, Back and setItemIndex; it becomes the starting cursor
   * only when the list's [3] entry is non-zero.
   */
  private int[] lastSelected;
  /**
   * 菜单层级堆栈
   */
  private int[] cursorStack = new int[5 * 4];
  private boolean[] itemFlags = new boolean[20];
  /**
   * 当前层级
   */
  public int depth;
  private int currentList;
  private int cursor;
  public int pendingMoves;
  private int pendingAction;
  private int targetList;
  private int windowStart;
  private int windowEnd;
  private int leftRepeatState;
  private int leftRepeatCount;
  private int rightRepeatState;
  private int rightRepeatCount;
  public boolean wrapping;
  public boolean noBackground;
  public boolean compact = false;
  public int rowHeight = Screen.lineHeight;
  public boolean smallFont = false;
  public int extraOffset = 0;
  public boolean hideText = false;

  public MenuModel(Vector[] menuLists, short[][] menuData) {
    this.menuLists = menuLists;
    this.menuData = menuData;
    lastSelected = new int[menuLists.length];
    reset();
  }

  private int getSavedIndex(int menuIndex) {
    return menuData[menuIndex][3] == 0 ? 0 : (lastSelected[menuIndex]);
  }

  /**
   * 重置菜单
   */
  public final void reset() {
    cursorStack[depth = currentList = 0] = cursorStack[1] = 0;
    pendingAction = 0;
    pendingMoves = 0;
    cursor = getSavedIndex(currentList);
    clampCursor();
  }

  /**
   * Each depth owns four stack slots: list id, item index, window start and window end.
   */
  public final int getListId(int depth) {
    return cursorStack[depth * 4];
  }

  public final Vector getList(int depth) {
    return menuLists[cursorStack[depth * 4]];
  }

  public final int getItemIndex(int depth) {
    return cursorStack[depth * 4 + 1];
  }

  public final Object getItem(int depth) {
    Vector list;
    if ((list = menuLists[cursorStack[depth * 4]]).size() > 0) {
      Object obj;
      if ((obj = list.elementAt(cursorStack[depth * 4 + 1])) instanceof ItemRef)
        return Sprites.getItem(((ItemRef) obj).itemId);
      else
        return obj;
    }
    return null;
  }

  /**
   * @param listIndex 根据menuData的模板进行查找
   * @param index
   */
  public final void setItemIndex(int listIndex, int index) {
    for (int i = 0; i <= depth; ++i) {
      if (listIndex == cursorStack[i * 4])
        cursorStack[i * 4 + 1] = index;
    }
    lastSelected[listIndex] = index;
    if (listIndex == currentList) {
      cursor = index;
      clampCursor();
    }
  }

  public final int getWindowStart(int depth) {
    return depth == this.depth ? windowStart : cursorStack[depth * 4 + 2];
  }

  public final void setFlag(int index, boolean value) {
    itemFlags[index] = value;
  }

  public final boolean getFlag(int index) {
    return itemFlags[index];
  }

  /**
   * 根据按键事件切换当前选择界面
   */
  private void navigate() {
    // Descending saves the current window before depth grows and opens the new list at its
    // remembered or first item with the window at the top; a negative targetList cancels it.
    if (pendingAction > 0 && targetList >= 0) {
      cursorStack[depth * 4 + 2] = windowStart;
      cursorStack[depth * 4 + 3] = windowEnd;
      ++depth;
      currentList = targetList;
      cursor = getSavedIndex(currentList);
      cursorStack[depth * 4] = currentList;
      cursorStack[depth * 4 + 1] = cursor;
      windowStart = 0;
      clampCursor();
    }
    if (pendingAction < 0) {
      setFlag(depth, false);
      --depth;
      currentList = cursorStack[depth * 4];
      cursor = cursorStack[depth * 4 + 1];
      windowStart = cursorStack[depth * 4 + 2];
      windowEnd = cursorStack[depth * 4 + 3];
    }
    pendingAction = 0;
    scrollPos = 0;
  }

  /**
   * Adding the size before the modulo keeps the result non-negative: with 10 items, cursor 0 and
   * direction -1 give (0 - 1 + 10) % 10 = 9. It is only reached with a non-empty list.
   */
  private void moveCursor(int direction) {
    cursor = (cursor + direction + menuLists[currentList].size()) % menuLists[currentList].size();
    clampCursor();
    scrollPos = 0;
  }

  private void clampCursor() {
    int listsize = menuLists[currentList].size();
    if (cursor < 0)
      cursor = listsize - 1;
    if (cursor >= listsize)
      cursor = 0;
    if (windowStart <= 0) {
      windowStart = 0;
      windowEnd = menuData[currentList][1];
    }
    // If the list shrank, the window moves up until it ends inside the list: 5 items with window
    // 3..6 becomes 2..5.
    while (windowStart > 0 && listsize < windowEnd) {
      --windowStart;
      windowEnd = windowStart + menuData[currentList][1];
    }
    if (cursor < windowStart) {
      windowStart = cursor;
      windowEnd = windowStart + menuData[currentList][1];
    }
    // Below the window, the cursor becomes its last row: 3 rows and cursor 3 give 1..4, and
    // wrapping to item 9 of 10 gives 7..10.
    if (cursor >= windowEnd) {
      windowEnd = cursor + 1;
      windowStart = windowEnd - menuData[currentList][1];
    }
  }

  /**
   * 处理所有按键信息
   *
   * @return 返回响应按键类型,如果响应按键为0则不作任何处理
   */
  public final int handleInput() {
    // With pendingMoves at 2 and nothing pending, the first pass only queues a return, the second
    // pops and queues another, and the third pops again, ending two levels up.
    while (pendingAction != 0 || pendingMoves > 0) {
      navigate();
      if (pendingMoves > 0) {
        pendingAction = -1;
        --pendingMoves;
      }
    }
    clampCursor();
    // The cursor is stored before keys are read, so getItem reports a move made below only after
    // the next handleInput call.
    cursorStack[depth * 4 + 1] = cursor;
    if (menuLists[currentList].size() > 0) {
      // Holding moves on the first frame, sets the state to 2 on the next, then waits until the
      // count passes 3 before the state wraps to 0. A hold therefore moves on frames 1, 7, 10, 13
      // and so on, and a release resets both values.
      if (Input.isKeyDown(2) || wrapping && Input.isKeyDown(4)) {
        if (leftRepeatState < 2 || ++leftRepeatCount > 3)
          leftRepeatState = ++leftRepeatState % 3;
        if (leftRepeatState == 1) {
          moveCursor(-1);
          return 1;
        }
      } else {
        leftRepeatCount = leftRepeatState = 0;
      }
      if (Input.isKeyDown(3) || wrapping && Input.isKeyDown(5)) {
        if (rightRepeatState < 2 || ++rightRepeatCount > 3)
          rightRepeatState = ++rightRepeatState % 3;
        if (rightRepeatState == 1) {
          moveCursor(1);
          return 1;
        }
      } else {
        rightRepeatCount = rightRepeatState = 0;
      }
      // Only records the target and returns 2; the descent waits for the next handleInput, so
      // until then getItem still gives the chosen item.
      if (Input.isKeyDown(6)) {
        Input.clearKeys();
        pendingAction = 1;
        // Enter: descend into sub-menu
        Object item;
        if ((item = menuLists[currentList].elementAt(cursor)) instanceof MenuEntry) {
          targetList = ((MenuEntry) item).menuId;
        } else if (item instanceof Item) {
          targetList = ((Item) item).menuId;
        } else {
          // Anything that is neither MenuEntry nor Item is read as an ItemRef, and the menu id of
          // its resolved item is used.
          targetList = Sprites.getItem(((ItemRef) item).itemId).menuId;
        }
        lastSelected[currentList] = cursor;
        return 2;
      }
    }
    // Returns 3 even at the root, where no return is queued; the cursor is remembered either way.
    if (Input.isKeyDown(7)) {
      Input.clearKeys();
      // Back: go to parent menu
      if (depth > 0)
        pendingAction = -1;
      lastSelected[currentList] = cursor;
      return 3;
    }
    // Pages the description by its row count: with 3 rows and scrollOffset 7, scrollPos goes 0, 3,
    // 6, then back to 0 because 9 is not below 7.
    if (Input.isKeyDown(9)) {
      Input.clearKeys();
      // 翻动描述文字,到末尾后回到开头
      if (scrollPos + menuData[currentList][2] < scrollOffset) {
        scrollPos += menuData[currentList][2];
      } else {
        scrollPos = 0;
      }
      return 1;
    }
    // 0 means nothing handled, 1 a move or page, 2 Enter and 3 Back.
    return 0;
  }

  /**
   * 绘制菜单列表
   *
   * @param panel
   * @param g
   */
  public final void paint(Panel panel, Graphics g) {
    int gameCanvasWidth = Screen.canvasWidth;
    int gameCanvasHeight = Screen.canvasHeight;
    rowHeight = compact ? 18 : Screen.lineHeight;
    try {
      for (int i = 0; i <= depth; ++i) {
        if (panel.accepts(i)) {
          int listIndex = cursorStack[i * 4];
          int index = i == depth ? cursor : cursorStack[i * 4 + 1];
          // 显示的菜单项索引下标
          int windowStart = i == depth ? this.windowStart : cursorStack[i * 4 + 2];
          int windowEnd = i == depth ? this.windowEnd : cursorStack[i * 4 + 3];
          Vector currentMenu = menuLists[listIndex];
          boxWidth = menuData[listIndex][0];
          boxHeight = menuData[listIndex][1] * rowHeight;
          extraRows = menuData[listIndex][2];
          // With description rows: 4 rows and 2 description rows at height 18 with padding 5 give
          // 72 + 36 + 10 = 118 pixels.
          if (extraRows != 0)
            boxHeight += extraRows * rowHeight + padding * 2;
          originX = menuData[listIndex][5]; // 菜单X
          originY = menuData[listIndex][6]; // 菜单Y
          if (originX == -1)
            originX = (gameCanvasWidth - boxWidth) / 2;
          if (originY == -1)
            originY = (gameCanvasHeight - boxHeight) / 2;
          Object currItem = null;

          // paintList returning true means the panel drew this level itself.
          if (!panel.paintList(g, i)) {
            if (!noBackground)
              Util.drawFrame(g, originX, originY, boxWidth, boxHeight, padding);
            // Drawn before the rows because it sets scrollbarWidth, which the highlight and the
            // centred text subtract.
            drawScrollbar(g, listIndex, windowStart, currentMenu);
            for (int k = windowStart, rowOffset = 0; k < currentMenu.size() && k < windowEnd; ++k, ++rowOffset) {
              int itemX = originX + 1 + 2;
              int itemY = originY + rowOffset * rowHeight + 1;
              Object item;
              if ((item = currentMenu.elementAt(k)) instanceof ItemRef)
                item = Sprites.getItem(((ItemRef) item).itemId);
              // Highlight current selection
              if ((index == k || itemFlags[i]) && !hideText) {
                Util.drawHighlight(g, originX, originY + rowOffset * rowHeight + 1 - 1, menuData[listIndex][0] - (scrollbarWidth) - 2);
                currItem = item;
              }
              g.setColor(0xFFFFFF);
              // paintItem returning true means the panel drew the row. paintItemExtra runs either
              // way.
              if (!panel.paintItem(g, i, item, k, itemX, itemY)) {
                // Draw item name
                String itemName = (item instanceof Item) ? ((Item) item).name : ((MenuEntry) item).label;
                short[] itemImage = (item instanceof Item) ? ((Item) item).icons : null;
                int offsetX = 0;
                // An Item with icons gets its first icon cell drawn and its text moved right by
                // the icon width plus 2, after the clip is reset to the canvas.
                if (itemImage != null) {
                  Sprites.get("itemicon").drawCell(g, itemImage[0], itemX - 1, itemY + 1);
                  g.setClip(0, 0, gameCanvasWidth, gameCanvasHeight);
                  offsetX = Sprites.get("itemicon").getWidth() + 2;
                }
                // Handle alignment
                if (menuData[listIndex][4] == 0) {
                  Util.drawText(itemName, 999, 0, 99, g, itemX + offsetX, itemY);
                } else {
                  // Centred in the width left of the scrollbar: box 120, scrollbar 5 and text 50
                  // give (120 - 5 - 50) / 2 = 32.
                  offsetX = (boxWidth - scrollbarWidth - Util.stringWidth(itemName)) / 2;
                  Util.drawText(itemName, 999, 0, 99, g, originX + offsetX + 1, itemY);
                }
              }
              panel.paintItemExtra(g, i, item, k, itemX, itemY);
            }
            // Draw description below box
            if (currItem != null && extraRows > 0) {
              int srcY = originY + menuData[listIndex][1] * rowHeight + 2;
              if (!noBackground) {
                g.setColor(0xFFFFFF);
                if (smallFont) {
                  g.setColor(0x8394B8);
                  g.drawLine(originX - 2 - 1, srcY + 1, originX + boxWidth + 2, srcY
                          + 4 + extraOffset);
                } else {
                  g.setColor(0x8394B8);
                  g.drawLine(originX - 2 - 1, srcY + 1, originX + boxWidth + 2, srcY
                          + 4);
                }
              }
              String desc = null;
              if (currItem instanceof Item) {
                desc = ((Item) currItem).description;
              }
              // Only Items carry a description; the return of drawText becomes scrollOffset, which
              // key 9 uses to know when to restart.
              if (desc != null) {
                g.setColor(0xFFFFFF);
                if (smallFont)
                  scrollOffset = Util.drawText(desc, boxWidth - 4, scrollPos,
                          extraRows, g, originX + 3, srcY + 4 - 1 + extraOffset);
                else
                  scrollOffset = Util.drawText(desc, boxWidth - 4, scrollPos,
                          extraRows, g, originX + 3, srcY + 4 - 1);
              }
            }
            if (!noBackground)
              Util.drawFrameBorder(g, originX, originY, boxWidth, boxHeight, padding, 0);
          }
        }
      }
    } catch (Exception err) {
      // Any exception ends the whole paint pass, skipping any higher levels, and is only printed.
      err.printStackTrace();
    }
  }

  private void drawScrollbar(Graphics g, int listIndex, int windowStart,
                             Vector currentMenu) {
    // A track appears only when the list has more items than visible rows, three shades wide at
    // the box's right edge, or 3 pixels further left without a background.
    scrollbarWidth = currentMenu.size() > menuData[listIndex][1] ? 5 : 0;
    if (scrollbarWidth > 0) {
      int srcX = originX + boxWidth;
      if (noBackground)
        srcX -= 2 + 1;
      int x2 = menuData[listIndex][1] * Screen.lineHeight;
      if (menuData[listIndex][0] == 33)
        x2 = ((menuData[listIndex][1] - 1) * Screen.lineHeight);
      g.setColor(0x313C54);
      g.fillRect(srcX, originY, 1, x2);
      g.setColor(0x4E5E80);
      g.fillRect(srcX + 1, originY, 1, x2);
      g.setColor(0x9AACD2);
      g.fillRect(srcX + 2, originY, 1, x2);
      // 3 rows at line height 20 make a 60-pixel track; with 7 items and window start 4, the thumb
      // starts at 240 / 7 = 34 and spans 180 / 7 = 25.
      int offset = windowStart * x2 / currentMenu.size();
      int displaySize = menuData[listIndex][1] * x2 / currentMenu.size();
      // An end within 2 pixels of the track's end is snapped to it, so the 25 above becomes 26.
      if (Math.abs(offset + displaySize - x2) < 2)
        displaySize = x2 - offset;
      g.setColor(0xCCD6EB);
      g.fillRect(srcX, originY + offset, 1, displaySize);
      g.setColor(0x8D96A4);
      g.fillRect(srcX + 1, originY + offset, 2, displaySize);
    }
  }
}
