/*
 * Keeps twenty persisted flags and an integer limit, each stored under a main key plus numbered
 * backup keys, and runs a staged prompt sequence driven from the game loop. Loading falls back to
 * the first readable backup and then rewrites every copy. start arms the sequence and raises the
 * canvas counters. step is called repeatedly and moves one stage each time the canvas dialogs are
 * ready, and the last stage lowers those counters again. After a successful pay, the level-cap
 * stage records the prompt kind as a set flag through the same save path.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class ArchiveManager {
   // Writes the flags to the main record and then to each backup slot.
   private static boolean persistFlags() throws IOException {
      ByteArrayOutputStream buffer = new ByteArrayOutputStream(20);
      DataOutputStream output = new DataOutputStream(buffer);

      for(int i = 0; i < 20; ++i) {
         output.writeBoolean(flags[i]);
      }

      byte[] data = buffer.toByteArray();
      // The main key's outcome is overwritten by the first backup attempt, so the method returns
      // the result of the last backup tried. The loop stops early once a second backup succeeds.
      // With retryCount 2, both "kos0" and "kos1" are always written and the result is that of
      // "kos1".
      boolean result = Util.save("kos", data, data.length);
      int savedOnce = 0;

      boolean saved;
      for(int slot = 0; slot < retryCount; ++slot) {
         saved = Util.save("kos" + slot, data, data.length);
         result = saved;
         if (saved && savedOnce == 0) {
            savedOnce = 1;
         } else {
            if (saved) {
               return saved;
            }
         }
      }

      return result;
   }

   public static boolean loadFlags() {
      byte[] data = Util.load("kos");
      int fromBackup = 0;
      // Backups are tried in slot order and the first non-null record wins. For example, with the
      // main record missing and "kos0" absent, "kos1" is used.
      if (data == null) {
         fromBackup = 1;
         int slot = 0;

         while(true) {
            if (slot >= retryCount) {
               break;
            }

            data = Util.load("kos" + slot);
            if (data != null) {
               break;
            }

            ++slot;
         }

         if (data == null) {
            return false;
         }
      }

      boolean ok = true;

      int i;
      try {
         ByteArrayInputStream buffer = new ByteArrayInputStream(data);
         DataInputStream input = new DataInputStream(buffer);

         // One flag is read per stored byte. A record longer than twenty bytes indexes past the
         // array and ends in the catch, which returns false after the first twenty flags have
         // already been overwritten.
         for(i = 0; i < data.length; ++i) {
            flags[i] = input.readBoolean();
         }

         buffer.close();
      } catch (Exception e) {
         ok = false;
      }

      // A record recovered from a backup is written back to the main key and to every slot, so the
      // next load finds the main record. Save failures here do not change the returned value.
      if (data != null && fromBackup != 0) {
         try {
            persistFlags();
         } catch (IOException ignored) {
         }
      }

      return ok;
   }

   /**
    * The flag stays set in memory even when saving fails. The result is false on an IOException or
    * when the last backup save fails.
    */
   public static boolean setFlag(int index) {
      flags[index] = true;
      boolean saved = false;

      try {
         saved = persistFlags();
      } catch (IOException ignored) {
      }

      return saved;
   }

   public static boolean isFlagSet(int index) {
      return flags[index];
   }

   /**
    * An empty string counts as absent, first for "limit" and then for "limit0" and "limit1"; if no
    * value is found anywhere, the limit becomes 0. A non-numeric value makes Integer.parseInt
    * throw, uncaught. A value taken from a backup is rewritten everywhere.
    */
   public static void loadLimit() {
      int slot = 0;
      String value = Util.readString("limit");
      boolean fromBackup = false;
      if (value.equals("")) {
         fromBackup = true;

         while(slot < retryCount) {
            value = Util.readString("limit" + slot);
            if (!value.equals("")) {
               break;
            }

            ++slot;
         }
      }

      if (value.equals("")) {
         limit = 0;
      } else {
         limit = Integer.parseInt(value);
         if (fromBackup) {
            saveLimit();
         }

      }
   }

   /**
    * Mirrors persistFlags: the result is that of the last backup slot tried, not of the main key.
    */
   private static boolean saveLimit() {
      boolean result = Util.saveInt("limit", limit);
      int savedOnce = 0;

      boolean saved;
      for(int slot = 0; slot < retryCount; ++slot) {
         saved = Util.saveInt("limit" + slot, limit);
         result = saved;
         if (saved && savedOnce == 0) {
            savedOnce = 1;
         } else {
            if (saved) {
               return saved;
            }
         }
      }

      return result;
   }

   /**
    * With limitEnabled set and limitLevel 10, a limit of 10 or more gives true; with limitEnabled
    * off the result is always false.
    */
   public static boolean isLimitReached() {
      return Config.limitEnabled && limit >= Config.limitLevel;
   }

   /**
    * Each call raises busyCount and active by one, and only finish lowers them, so they balance
    * only if the sequence ends before start is called again. A negative value skips the kind 5
    * score bonus. canvas must already be assigned.
    */
   public static void start(int kind, int value) {
      stage = 1;
      resultKind = kind;
      bonusValue = value;
      finished = false;
      canvas.busyCount++;
      canvas.active++;
   }

   // Advances the prompt sequence by one stage whenever the dialogs are ready.
   public static void step() {
      if (stage > 0) {
         // Nothing runs while stage is 0 or until canvas.dialogs.isReady() reports true, so each
         // shown dialog is waited on before the next stage.
         if (canvas.dialogs.isReady()) {
            switch(stage) {
            case 1:
               askBreakthrough();
               return;
            case 2:
               askUpgrade();
               return;
            case 3:
               askConfirm();
               return;
            case 4:
               finishPrompt();
               return;
            case 5:
               handleResult();
               return;
            // Shows the level-cap stage only if Progress.isPaid is true after handleResult called
            // Progress.pay.
            case 6:
               if (Progress.isPaid()) {
                  stage = 7;
               } else {
                  stage = 9;
               }

               return;
            case 7:
               showLevelCap();
               return;
            case 8:
            default:
               finish();
            }
         }
      }
   }

   /**
    * Undoes start's two increments and returns to idle.
    */
   private static void finish() {
      --canvas.busyCount;
      --canvas.active;
      stage = 0;
   }

   /**
    * Kinds 0 to 5 set and persist the flag whose index equals the kind, so kind 3 marks flags[3].
    * Kind 5 also adds a non-negative bonusValue to canvas.score. Kind 7 sets finished instead of a
    * flag.
    */
   private static void showLevelCap() {
      switch(resultKind) {
      case 0:
      case 1:
         canvas.showDialog(-1, 0, "存档开启", null, true);
         setFlag(resultKind);
         break;
      case 2:
         canvas.showDialog(-1, 0, "(系统提示：)您已经永久突破" + Config.levelNames[0] + "级上限，祝您游戏愉快！", null, false);
         setFlag(resultKind);
         break;
      case 3:
         canvas.showDialog(-1, 0, "(系统提示：)您已经永久突破" + Config.levelNames[1] + "级上限，祝您游戏愉快！", null, false);
         setFlag(resultKind);
         break;
      case 4:
         canvas.showDialog(-1, 0, "(系统提示：)您已经永久突破" + Config.levelNames[2] + "级上限，祝您游戏愉快！", null, false);
         setFlag(resultKind);
         break;
      case 5:
         canvas.showDialog(-1, 0, Config.messages[8], null, false);
         setFlag(resultKind);
         if (bonusValue >= 0) {
            canvas.score += bonusValue;
         }
         break;
      case 6:
      default:
         break;
      case 7:
         finished = true;
      }

      stage = 9;
   }

   /**
    * Only a canvas.pending of 0 calls Progress.pay and continues to stage 6; any other value ends
    * the sequence.
    */
   private static void handleResult() {
      if (canvas.pending == 0) {
         Progress.pay();
         stage = 6;
      } else {
         stage = 9;
      }
   }

   /**
    * Kind 6 and unlisted kinds never reach here, because askBreakthrough already sent them to
    * stage 9.
    */
   private static void askConfirm() {
      switch(resultKind) {
      case 0:
      case 1:
         canvas.showDialog(-1, 0, "是否开启?", "是|否", false);
         stage = 5;
         break;
      case 2:
      case 3:
      case 4:
         canvas.showDialog(-1, 0, "是否突破?", "是|否", false);
         stage = 5;
         break;
      case 5:
         canvas.showDialog(-1, 0, "是否开启?", "是|否", false);
         stage = 5;
         break;
      case 6:
      default:
         break;
      case 7:
         canvas.showDialog(-1, 0, "是否复活?", "是|否", false);
         stage = 5;
      }

   }

   /**
    * With pending 0 and kinds 2 to 5, it shows a message and stays at stage 4, so it runs again on
    * the next ready step. Otherwise it ends the sequence.
    */
   private static void finishPrompt() {
      if (canvas.pending == 0) {
         switch(resultKind) {
         case 2:
         case 3:
         case 4:
            canvas.showDialog(-1, 0, Config.messages[1], null, false);
            stage = 4;
            break;
         case 5:
            canvas.showDialog(-1, 0, Config.messages[7], null, false);
            stage = 4;
            break;
         default:
            stage = 9;
         }

      } else {
         stage = 9;
      }
   }

   private static void askUpgrade() {
      switch(resultKind) {
      case 2:
      case 3:
      case 4:
         canvas.showDialog(-1, 0, "是否突破?", "是|否", false);
         stage = 3;
         break;
      case 5:
         canvas.showDialog(-1, 0, "是否开启?", "是|否", false);
         stage = 3;
         break;
      default:
         stage = 9;
      }

   }

   /**
    * Each handled kind calls Progress.startPrepay(1, 0). Kinds 2 to 5 pass through stage 2, kinds
    * 0, 1 and 7 jump to stage 3, and others end. Kinds 2 to 4 name levelNames[kind - 2] and ask a
    * question only when breakthroughEnabled is set.
    */
   private static void askBreakthrough() {
      switch(resultKind) {
      case 0:
      case 1:
         Progress.startPrepay(1, 0);
         canvas.showDialog(-1, 0, Config.messages[11], null, false);
         stage = 3;
         break;
      case 2:
         Progress.startPrepay(1, 0);
         if (Config.breakthroughEnabled) {
            canvas.showDialog(-1, 0, "(系统提示: )角色已达到(" + Config.levelNames[0] + ")等级上限" + ",是否突破?", null, false);
         } else {
            canvas.showDialog(-1, 0, "(系统提示: )角色已达到(" + Config.levelNames[0] + ")等级上限", null, false);
         }

         stage = 2;
         break;
      case 3:
         Progress.startPrepay(1, 0);
         if (Config.breakthroughEnabled) {
            canvas.showDialog(-1, 0, "(系统提示: )角色已达到(" + Config.levelNames[1] + ")等级上限" + ",是否突破?", null, false);
         } else {
            canvas.showDialog(-1, 0, "(系统提示: )角色已达到(" + Config.levelNames[1] + ")等级上限", null, false);
         }

         stage = 2;
         break;
      case 4:
         Progress.startPrepay(1, 0);
         if (Config.breakthroughEnabled) {
            canvas.showDialog(-1, 0, "(系统提示: )角色已达到(" + Config.levelNames[2] + ")等级上限" + ",是否突破?", null, false);
         } else {
            canvas.showDialog(-1, 0, "(系统提示: )角色已达到(" + Config.levelNames[2] + ")等级上限", null, false);
         }

         stage = 2;
         break;
      case 5:
         Progress.startPrepay(1, 0);
         canvas.showDialog(-1, 0, Config.messages[6], null, false);
         stage = 2;
         break;
      case 6:
      default:
         stage = 9;
         break;
      case 7:
         Progress.startPrepay(1, 0);
         canvas.showDialog(-1, 0, Config.messages[0], null, false);
         stage = 3;
      }

   }

   public static boolean isIdle() {
      return stage > 0 ? false : true;
   }

   /**
    * Twenty entries, matching persistFlags' fixed write count.
    */
   private static boolean[] flags = new boolean[20];
   private static int limit = 0;
   /**
    * Backup keys are the base key plus the slot number.
    */
   private static int retryCount = 2;
   public static GameCanvas canvas = null;
   /**
    * 0 means idle; 1 to 7 select the handler that step calls, and any other value ends the
    * sequence.
    */
   private static int stage = 0;
   private static int resultKind = -1;
   private static int bonusValue = -1;
   public static boolean finished = false;
}
