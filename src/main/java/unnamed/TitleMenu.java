/*
 * Runs the title screen as a Panel. Each unpaused update() passes through up to three stages in
 * order: a two-step control tutorial on touch-only devices, a sound on/off prompt, and then the
 * animated scene with the main menu. paint() draws whichever stage is current. Scene state (cloud
 * pairs, birds, two title-sprite tracks) is created in onActiveChanged(true) and cleared in
 * onActiveChanged(false), and the paused flag stops update and paint from touching it in between.
 * handleInput sets the help and about scroll direction and tick count, and paintHelp and
 * paintAbout apply them while drawing.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class TitleMenu extends Panel {

    private Vector mainItems = new Vector();
    private Vector archiveItems = new Vector();
    private Vector helpList = new Vector();
    private Vector volumeOptions = new Vector();
    private Vector proxyOptions = new Vector();
    private Vector aboutList = new Vector();
    /**
     * One placeholder is shared by the help and about lists. Those pages draw their own text in
     * paintList, so the item only has to give the list an entry.
     */
    private Item emptyItem = new Item(0,(byte)0,"\u65e0","",(short)0,null,null);
    /**
     * The six vectors are passed in this order, so list id 0 is mainItems, 1 archiveItems, 2
     * helpList, 3 volumeOptions, 4 proxyOptions and 5 aboutList. handleInput, paintList and
     * paintBackground all switch on these ids, and each short row belongs to the list in the same
     * position.
     */
    private MenuModel menu = new MenuModel(new Vector[]{mainItems,archiveItems,helpList,volumeOptions,proxyOptions,aboutList},new short[][]{{70,3,0,1,1,-1,-1},{104,3,0,1,0,-1,-1},new short[]{0,1,0,0,0,-1,-1},{48,3,0,1,1,-1,-1},{48,2,0,1,1,-1,-1},new short[]{0,1,0,0,0,-1,-1}});
    private String helpText = Config.helpText;
    /**
     * scrollY is the help text's starting-line offset, kept between rows-contentHeight-1 and 0 by
     * paintHelp. scrollDelta is the direction for the next step and scrollTicks is the key-repeat
     * counter, both set in handleInput.
     */
    private int scrollY;
    private int scrollDelta;
    private int scrollTicks;
    private int scrollState;
    /**
     * Static, so once the sound prompt has been answered it stays answered when the title is shown
     * again, and onActiveChanged then starts music and animation itself.
     */
    public static boolean started;
    /**
     * The tutorial stage and gameReady are static, so the tutorial runs only when a new TitleMenu
     * is built on a touch-only device.
     */
    private static int stage = 0;
    private static boolean gameReady = true;
    /**
     * Incremented at the top of every unpaused update, including during the tutorial and the
     * prompt, so blinking hints keep time there too. It also times the title tracks, the bird
     * start and the arrow swing.
     */
    private int frameCount;
    private Vector soundItems = new Vector();
    /**
     * A one-list menu for the sound prompt. Item 0 turns sound on, and it is the item preselected
     * unless Settings.soundLevel is 0.
     */
    private MenuModel soundMenu = new MenuModel(new Vector[]{soundItems},new short[][]{{80,2,0,1,1,-1,-1}});
    private String[] saveTimeTexts;
    /**
     * Each cloud layer holds x,y pairs, so the three 8-int arrays hold four clouds each. Layers 1
     * and 2 use titleCloud1 and layer 3 uses titleCloud2.
     */
    private int[] cloudsLayer1;
    private int[] cloudsLayer2;
    private int[] cloudsLayer3;
    /**
     * Speeds are negative pixel steps, so clouds drift left. A step is applied only on frames
     * where frameCount % period is 0, so layer 1 moves 1 px every 2 frames and layer 3 moves 2 px
     * every frame.
     */
    private int speedLayer1;
    private int speedLayer2;
    private int speedLayer3;
    private int cloudWidth1;
    private int cloudWidth2;
    private int cloudBaseY1;
    private int cloudBaseY2;
    private int cloudBaseY3;
    /**
     * Each lastIndex is the pair index of the cloud most recently placed at the right edge.
     * moveClouds spaces the next respawn from it.
     */
    private int lastIndex1;
    private int lastIndex2;
    private int lastIndex3;
    private int period1;
    private int period2;
    private int period3;
    private int arrowPeriod;
    /**
     * Holds five ints per bird: x, y, speed, animation counter and animation set (1 for
     * birdFramesA, 0 for birdFramesB).
     */
    private int[] birds;
    private int birdBaseY;
    private int birdStep;
    private boolean birdsActive;
    /**
     * paintBirds derives the flap frame index as (counter - birdOffset) / birdDivisor, so the
     * first birdOffset ticks show frame 0 and each later table entry lasts birdDivisor ticks.
     */
    private int birdDivisor;
    private int birdOffset;
    private int birdStride;
    /**
     * Index of the bird placed furthest left most recently. New birds are spaced at least 100 px
     * to the left of it.
     */
    private int lastBirdIndex;
    private int[] birdFramesA;
    private int[] birdFramesB;
    /**
     * animTable has one row per title sprite, and animLength is the frame at which updateAnimation
     * stops advancing the tracks and starts waiting for the birds.
     */
    private int[][] animTable;
    private int animLength;
    private int animStride;
    private boolean animating;
    /**
     * Per title sprite, five ints: started flag, offset of the current group in its animTable row,
     * x, y and finished flag.
     */
    private int[] animState;
    private int animStateStride;
    private boolean paused;
    /**
     * Scroll state for the about page. It works the same way as scrollY, scrollDelta, scrollTicks
     * and scrollState do for help.
     */
    private int listOffset;
    private int listDelta;
    private int listTicks;
    private int listState;

    /**
     * Sets up the title screen: main menu, save slots, size and proxy options, and a sound prompt
     * that is shown before the title itself. Sprites and scene state are created only in
     * onActiveChanged(true), so the constructor touches no images.
     */
    public TitleMenu(GameCanvas core){
        super(core);
        speedLayer1 = -1;
        speedLayer2 = -1;
        speedLayer3 = -2;
        cloudBaseY1 = 210;
        cloudBaseY2 = 240;
        cloudBaseY3 = 270;
        lastIndex1 = 0;
        lastIndex2 = 0;
        lastIndex3 = 0;
        period1 = 2;
        period2 = 1;
        period3 = 1;
        arrowPeriod = Screen.frameDelay;
        birdBaseY = 180;
        birdStep = 1;
        birdsActive = false;
        birdDivisor = 2;
        birdOffset = Screen.frameDelay;
        birdStride = 5;
        lastBirdIndex = -1;
        birdFramesA = new int[]{0,1,2,1,0};
        birdFramesB = new int[]{0,2,1,0,2,1,0};
        animStride = 5;
        animating = false;
        animStateStride = 5;
        paused = false;
        saveTimeTexts = new String[3];
        // The main items come from Config, and Config.mainItemCodes, indexed by the same cursor,
        // chooses the action in handleInput.
        Util.fillItems(mainItems,Config.mainItemNames,Config.mainItemMenus,Config.mainItemTips);
        Util.fillItems(archiveItems,new String[]{"\u5b58\u6863\u4e00","\u5b58\u6863\u4e8c","\u5b58\u6863\u4e09"},null,null);
        emptyItem.menuId = -1;
        helpList.addElement(emptyItem);
        aboutList.addElement(emptyItem);
        Util.fillItems(volumeOptions,new String[]{"\u5173\u95ed","\u8f83\u5c0f","\u8f83\u5927"},null,null);
        Util.fillItems(proxyOptions,new String[]{"\u76f4\u8fde","\u4ee3\u7406"},null,null);
        // The sound items are added only when this app property is absent. Otherwise soundItems
        // stays empty.
        if (core.settings.getAppProperty("cmcc")==null){
            Util.fillItems(soundItems,new String[]{"\u5f00\u542f\u58f0\u97f3","\u5173\u95ed\u58f0\u97f3"},null,null);
            // Level 0 preselects item 1 and any other level preselects item 0, so the prompt opens
            // on the current sound choice.
            int soundIndex = Settings.soundLevel == 0 ? 1 : 0;
            soundMenu.setItemIndex(0,soundIndex);
        }
        // paintHelp and paintAbout derive their text box and scrollbar layout from this padding.
        menu.padding=5;
        // Index 0 of saveTimes is not a slot time. Slots 1 to 3 map to saveTimeTexts 0 to 2, and
        // paintItemExtra reads them with the same +1 shift.
        saveTimeTexts[0] = Util.formatTime(core.saveTimes[1]);
        saveTimeTexts[1] = Util.formatTime(core.saveTimes[2]);
        saveTimeTexts[2] = Util.formatTime(core.saveTimes[3]);
        // touch devices without keypad first show the control tutorial
        if (Screen.touchEnabled && !Screen.keypadEnabled){
            // stage 0 waits for key 0 and stage 1 for key 1, and update sets gameReady again after
            // stage 1.
            gameReady = false;
            stage=0;
        }else{
            gameReady = true;
        }
    }

    private void initLayout(){
        initClouds();
        initAnimation();
    }

    /**
     * The title sprites start at fixed frame numbers counted from frameCount. frameCount is reset
     * to -1 when the intro ends or the title is entered again, so the first scene update sees
     * frame 0.
     */
    private void initAnimation(){
        // per title sprite: start frame, x, y, then groups of {frame, x, y, dx, dy}
        animTable = new int[][]{{6,241,74,-50,0,10,-9,74,0,0,11,15,74,0,0,12,4,74,0,0,13,9,74,0,0},{14,56,-55,0,28,17,56,60,0,0,18,56,47,0,0,19,56,53,0,0,20,56,52,0,0}};
        animLength = 21;
        // Zeroed here, so both sprites begin unstarted and unfinished each time the title is
        // entered.
        animState = new int[animStateStride*2];
    }

    private void initClouds(){
        cloudsLayer1 = new int[8];
        cloudsLayer2 = new int[8];
        cloudsLayer3 = new int[8];
        // Clouds are laid left to right with a spacing of k*50 per pair, where k steps by 2, so
        // layer 1 is about 100 px apart, layer 2 about 120 and layer 3 about 160, each with random
        // jitter. lastIndex then points at the rightmost cloud.
        int base1 = - 20 + Util.random(20);
        for (int k = 0; k < cloudsLayer1.length; k+=2){
            cloudsLayer1[k] = base1 + k*50 + Util.random(20);
            cloudsLayer1[k+1] = cloudBaseY1 + Util.random(10);
        }
        lastIndex1 = cloudsLayer1.length/2 - 1;
        int base2 = base1 + (20 + Util.random(20));
        for (int k = 0; k < cloudsLayer2.length; k+=2){
            cloudsLayer2[k] = base2 + k*60 + Util.random(30);
            cloudsLayer2[k+1] = cloudBaseY2 + Util.random(10);
        }
        lastIndex2 = cloudsLayer2.length/2 - 1;
        int base3 = base2 + Util.random(20);
        for (int k = 0; k < cloudsLayer3.length; k+=2){
            cloudsLayer3[k] = base3 + k*80 + Util.randomInt(50);
            cloudsLayer3[k+1] = cloudBaseY3 + Util.randomInt(5);
        }
        lastIndex3 = cloudsLayer3.length/2 - 1;
    }

    /**
     * Loads or unloads every title sprite and builds or clears scene state. Update and paint rely
     * on this having run with true before the scene is drawn, because the cloud and animation
     * arrays exist only after initLayout.
     */
    public final void onActiveChanged(boolean active){
        if (active){
            Sprites.load("/other/3.png","titleSelectBar");
            Sprites.load("/other/4.png","titleBack");
            Sprites.loadFrames("/other/9.png","titleArrow",2);
            Sprites.load("/other/5.png","title1");
            Sprites.load("/other/7.png","title2");
            Sprites.load("/other/13.png","titleCloud1");
            Sprites.load("/other/12.png","titleCloud2");
            Sprites.loadFrames("/other/6.png","titleBrids",3);
            // Each icon has two cells, the selected one at icon*2 and the unselected one at
            // icon*2+1 (see paintList). The cell count comes from the last entry of
            // Config.mainItemIcons.
            Sprites.loadFrames("/other/8.png","titleItem",(Config.mainItemIcons[Config.mainItemIcons.length-1]+1)*2);
            // The widths must be read before moveClouds runs, because cloud respawn spacing
            // depends on them.
            cloudWidth2 = Sprites.get("titleCloud2").getWidth();
            cloudWidth1 = Sprites.get("titleCloud1").getWidth();
            initLayout();
            // Music and animation start here only on a re-entry after the sound prompt has been
            // answered. The first time, handleSoundPrompt starts them.
            if (started){
                MusicPlayer.play("0.mid", -1);
                // Set to -1 because the next update increments it before updateScene, so the title
                // tracks see frame 0 first.
                frameCount = -1;
                animating = true;
            }
            // If any save record exists, the main-menu cursor opens on item 1 instead of item 0.
            if (Util.load("record1")!=null
                    ||Util.load("record2")!=null
                    ||Util.load("record3")!=null){
                menu.setItemIndex(0,1);
            }
            // Keys pressed while switching screens are dropped so they don't act on the new menu.
            Input.clearKeys();
            paused = false;
        }else{
            MusicPlayer.stop();
            Sprites.unload("titleSelectBar");
            Sprites.unload("titleBack");
            Sprites.unload("titleArrow");
            Sprites.unload("title1");
            Sprites.unload("title2");
            Sprites.unload("titleCloud1");
            Sprites.unload("titleCloud2");
            Sprites.unload("titleBrids");
            Sprites.unload("titleItem");
            // The arrays are nulled before pausing. paused keeps update and paint away from them
            // until onActiveChanged(true) rebuilds them.
            resetState();
            paused = true;
        }
    }

    /**
     * Restores the constructor's cloud speeds, periods and bird defaults and drops the scene
     * arrays. frameCount and the static started flag are left unchanged.
     */
    private void resetState(){
        cloudsLayer1 = null;
        cloudsLayer2 = null;
        cloudsLayer3 = null;
        speedLayer1 = -1;
        speedLayer2 = -1;
        speedLayer3 = -2;
        lastIndex1 = 0;
        lastIndex2 = 0;
        lastIndex3 = 0;
        period1 = 2;
        period2 = 1;
        period3 = 1;
        birds = null;
        birdsActive = false;
        lastBirdIndex = -1;
        animTable = null;
        animating = false;
    }

    /**
     * Order matters here. The tutorial returns early, the sound prompt returns early while
     * pending, and only then do the scene and the menu run, so menu keys are never consumed before
     * the prompt is answered.
     */
    public final void update(){
        if (paused){
            return;
        }
        frameCount = frameCount+1;
        if (!gameReady){
            switch (stage){
                case 0: {
                    if (Input.isKeyDown(0)){
                        Input.clearKeys();
                        stage++;
                    }
                    return;
                }
                case 1: {
                    if (Input.isKeyDown(1)){
                        Input.clearKeys();
                        stage++;
                        gameReady = true;
                    }
                    return;
                }
                default:{
                    return;
                }
            }
        }
        // Returns true until the prompt is answered, including on the frame it is answered, so the
        // scene starts on the following update.
        if (handleSoundPrompt()){
            return;
        }
        updateScene();
        handleInput();
    }

    /**
     * Skipped until the prompt or onActiveChanged sets animating. That also guards moveClouds
     * against cloud arrays that don't exist yet.
     */
    private void updateScene(){
        if (animating && !paused){
            moveClouds();
            updateBirds();
            updateAnimation();
        }else{
            return;
        }
    }

    /**
     * Before animLength, each track waits for its start frame, then on each frame either jumps to
     * the next group when the group's frame number is reached or adds the current group's dx,dy.
     * It is marked finished once no group follows. From animLength on, birds are created once
     * frameCount reaches 30.
     */
    private void updateAnimation(){
        if (frameCount < animLength){
            for (int i = 0; i < 2; i++){
                int stateBase = i * animStateStride;
                if (animState[stateBase+4]!=1){
                    int[] frames = animTable[i];
                    if (animState[stateBase]==0){
                        if (frames[0]==frameCount){
                            animState[stateBase] = 1;
                            animState[stateBase+1] = 0;
                            animState[stateBase+2] = frames[1];
                            animState[stateBase+3] = frames[2];
                        }
                    }else if (animState[stateBase+1]+animStride>=frames.length){
                        animState[stateBase+4] = 1;
                    }else if (frames[animState[stateBase+1]+animStride]==frameCount){
                        animState[stateBase+1] = animState[stateBase+1]+animStride;
                        animState[stateBase+2] = frames[animState[stateBase+1]+1];
                        animState[stateBase+3] = frames[animState[stateBase+1]+2];
                    }else{
                        animState[stateBase+2] = animState[stateBase+2] + frames[animState[stateBase+1]+3];
                        animState[stateBase+3] = animState[stateBase+3] + frames[animState[stateBase+1]+4];
                    }
                }
            }
        }else{
            if (!birdsActive&&frameCount>=30){
                birdsActive = true;
                initBirds();
            }
        }
    }

    /**
     * Moves each bird by its speed and advances its flap counter. A bird that has passed the right
     * edge respawns left of the screen with new y, speed and flap state.
     */
    private void updateBirds(){
        if (birdsActive){
            for (int i = 0; i < birds.length; i += birdStride){
                birds[i] = birds[i] + birds[i+2];
                birds[i+3] = birds[i+3]+1;
                if (birds[i] > Screen.sceneWidth){
                    int newX = - Util.randomInt(150) - 52;
                    // Example: if the last-placed bird is at -60 and newX is -100, the gap is 40,
                    // which is at most 100, so newX becomes -160. The same check also catches a
                    // newX to the right of that bird.
                    if (birds[lastBirdIndex*birdStride] - newX <= 100){
                        newX = birds[lastBirdIndex*birdStride] - 100;
                    }
                    birds[i] = newX;
                    birds[i+1] = birdBaseY + Util.random(50);
                    birds[i+2] = birdStep + Util.random(1);
                    birds[i+3] = 0;
                    birds[i+4] = 1;
                    lastBirdIndex = i/birdStride;
                }
            }
        }
    }

    /**
     * Each layer respawns a cloud once it is fully off the left edge (x + width <= 0). The
     * candidate x just past the right edge must lie between half a width and one width right of
     * the last-placed cloud. Otherwise it is set to half a width past it, and it is never placed
     * left of sceneWidth.
     */
    private void moveClouds(){
        for (int i = 0; i < cloudsLayer1.length; i += 2){
            if (frameCount % period1 == 0){
                cloudsLayer1[i] = cloudsLayer1[i]+speedLayer1;
            }
            if (cloudsLayer1[i] + cloudWidth1 <= 0){
                int candidate = Screen.sceneWidth + Util.randomInt(20);
                // Example: sceneWidth 240, width 60, last cloud at 230, candidate 250. The gap of
                // 20 is under 30, so the candidate becomes 260, which already satisfies the
                // sceneWidth clamp.
                if (candidate - cloudsLayer1[lastIndex1 * 2] < cloudWidth1 / 2 || candidate - cloudsLayer1[lastIndex1 * 2] > cloudWidth1){
                    candidate = cloudsLayer1[lastIndex1 * 2] + cloudWidth1 / 2;
                }
                int clamped = candidate < Screen.sceneWidth ? Screen.sceneWidth : candidate;
                lastIndex1 = i/2;
                cloudsLayer1[i] = clamped;
                cloudsLayer1[i+1] = cloudBaseY1 + Util.random(10);
            }
        }
        for (int i = 0; i < cloudsLayer2.length; i += 2){
            if (frameCount % period2 == 0){
                cloudsLayer2[i] = cloudsLayer2[i]+speedLayer2;
            }
            // Layer 2 is checked against cloudWidth1 because paintClouds draws it with the
            // titleCloud1 sprite.
            if (cloudsLayer2[i] + cloudWidth1 <= 0){
                int candidate = Screen.sceneWidth + Util.randomInt(20);
                if (candidate - cloudsLayer2[lastIndex2 * 2] < cloudWidth1 / 2 || candidate - cloudsLayer2[lastIndex2 * 2] > cloudWidth1){
                    candidate = cloudsLayer2[lastIndex2 * 2] + cloudWidth1 / 2;
                }
                int clamped = candidate < Screen.sceneWidth ? Screen.sceneWidth : candidate;
                lastIndex2 = i/2;
                cloudsLayer2[i] = clamped;
                cloudsLayer2[i+1] = cloudBaseY2 + Util.random(10);
            }
        }
        for (int i= 0; i < cloudsLayer3.length; i += 2){
            if (frameCount % period3 == 0){
                cloudsLayer3[i] = cloudsLayer3[i]+speedLayer3;
            }
            if (cloudsLayer3[i]+cloudWidth2<=0){
                int candidate = Screen.sceneWidth + Util.randomInt(20);
                if (candidate - cloudsLayer3[lastIndex3 * 2] < cloudWidth2 / 2 || candidate - cloudsLayer3[lastIndex3 * 2] > cloudWidth2){
                    candidate = cloudsLayer3[lastIndex3 * 2] + cloudWidth2 / 2;
                }
                int clamped = candidate < Screen.sceneWidth ? Screen.sceneWidth : candidate;
                lastIndex3 = i/2;
                cloudsLayer3[i] = clamped;
                cloudsLayer3[i+1] = cloudBaseY3 + Util.randomInt(5);
            }
        }
    }

    /**
     * Waits until no dialog blocks input. Menu results 0 and 1 keep the prompt open, and any other
     * result closes it. Only result 2 with item 0 turns sound on: level 0 is raised to 1, and the
     * volume is level*33, so level 1 gives 33. Any other result turns sound off.
     */
    private boolean handleSoundPrompt(){
        if (!started) {
            if (owner.dialogs.isReady()) {
                int selected = soundMenu.handleInput();
                int option = soundMenu.getItemIndex(0);
                if (selected == 1 || selected == 0) {
                    return true;
                }
                if (selected == 2 && option == 0) {
                    if (Settings.soundLevel == 0) {
                        Settings.soundLevel = 1;
                    }
                    MusicPlayer.setVolume(Settings.soundLevel * 33);
                } else {
                    MusicPlayer.setVolume(0);
                    Settings.soundLevel = 0;
                }
                // From here on, onActiveChanged handles music and animation for later entries into
                // the title.
                started = true;
                MusicPlayer.play("0.mid", -1);
                Input.clearKeys();
                frameCount = -1;
                animating = true;
            }
            return true;
        }
        return false;
    }

    /**
     * Reads one menu result per frame and acts on the list shown at the current depth. Result 2
     * triggers an item's action. The help and about cases return early so their scroll state is
     * kept for the paint that follows.
     */
    private void handleInput(){
        if (owner.dialogs.isReady()){
            int cmd = menu.handleInput();
            int kind = menu.getListId(menu.depth);
            int arg = menu.getItemIndex(menu.depth);
            if (kind == 0){
                // Only the main list wraps from last item to first, which matches the circular
                // three-icon strip in paintList.
                menu.wrapping = true;
            }else{
                menu.wrapping = false;
            }
            l1:
            switch (kind) {
                case 0:
                    if (cmd == 2){
                        // The action comes from Config.mainItemCodes at the cursor, not from the
                        // cursor itself, so Config can reorder items without changing this switch.
                        // Unlisted codes do nothing.
                        switch (Config.mainItemCodes[arg]) {
                            case 1:{
                                Util.setStartTime(0L);
                                owner.startGame(new String[]{"trigger", "0"}, false);
                                break l1;
                            }
                            case 2: {
                                // saveTimes[0] is cast to int and lowered by one to give the slot
                                // cursor, so a stored 1 selects the first slot.
                                menu.setItemIndex(1, (int) owner.saveTimes[0] - 1);
                                break l1;
                            }
                            case 3: {
                                // The volume list opens on the current level, which lines up with
                                // its three options for levels 0 to 2.
                                menu.setItemIndex(3, Settings.soundLevel);
                                break l1;
                            }
                            case 9:{
                                scrollState = 1;
                                break l1;
                            }
                            case 10:{
                                if (Config.downloadUrl!=null){
                                    owner.goTo(0,12);
                                }
                                break l1;
                            }
                            case 11:{
                                if (owner.settings.getAppProperty("cmcc")==null){
                                    owner.exit();
                                }else{
                                    owner.goTo(0,11);
                                }
                                break l1;
                            }
                            case 12:{
                                listState = 1;
                                break l1;
                            }
                            default:{
                                break l1;
                            }
                        }
                    }
                    break;
                case 1:
                    if (cmd == 2){
                        // Slots are 1-based (arg 0 to 2 becomes 1 to 3), matching the saveTimes
                        // indices used in the constructor. A non-null result is shown as a dialog.
                        // A null result pauses the title and stops further input this frame.
                        String text = owner.loadGame(arg+1,null);
                        if (text!=null){
                            owner.showDialog(-1,0,text,null,true);
                        }else{
                            paused = true;
                            return;
                        }
                    }
                    break;
                case 2:
                    // A step is armed only when scrollTicks is 0. Setting it to 3 and then
                    // incrementing to 4 makes paintHelp apply one step and drop the count to 1. On
                    // the next update the count is not 0, so it resets to 0. If paint runs between
                    // updates, holding the key scrolls one line every two frames.
                    if (Input.isKeyDown(2)&&scrollTicks==0){
                        scrollDelta = 1;
                        scrollTicks = 3;
                    }else if (Input.isKeyDown(3)&&scrollTicks==0){
                        scrollDelta = -1;
                        scrollTicks = 3;
                    }else{
                        scrollDelta = 0;
                    }
                    if (scrollDelta!=0){
                        scrollTicks++;
                        scrollState = 2;
                    }else{
                        scrollTicks = 0;
                    }
                    if (cmd == 2){
                        menu.pendingMoves = 1;
                    }
                    return;
                case 3:
                    if (cmd == 2){
                        // The music restarts at the chosen volume (option index * 33) so the
                        // change is audible at once, and the level is stored for the sound prompt
                        // and later screens.
                        MusicPlayer.setVolume(arg*33);
                        MusicPlayer.play("0.mid", -1);
                        Settings.soundLevel = arg;
                        menu.pendingMoves = 1;
                        return;
                    }
                    break;
                case 5:
                    if (Input.isKeyDown(2)&&listTicks==0){
                        listDelta = 1;
                        listTicks = 3;
                    }else if (Input.isKeyDown(3)&&listTicks==0){
                        listDelta = -1;
                        listTicks = 3;
                    }else{
                        listDelta = 0;
                    }
                    if (listDelta!=0){
                        listTicks++;
                        listState = 2;
                    }else{
                        listTicks = 0;
                    }
                    if (cmd == 2){
                        menu.pendingMoves = 1;
                    }
                    return;
                // List 4 and any other id fall here and take no action.
                default:
                    return;
            }
        }
    }

    public final void paint(Graphics graphics){
        if (paused){
            return;
        }
        graphics.setClip(0, 0, Screen.width, Screen.height);
        // Tutorial screens. The hint at y 80 is hidden on frames where frameCount % 5 is 0, so it
        // blinks, and a grey box marks the bottom-left half of the screen for stage 0 and the
        // bottom-right half for stage 1.
        if (!gameReady){
            if (stage == 0) {
                graphics.setColor(0);
                graphics.fillRect(0, 0, Screen.width, Screen.height);
                graphics.setColor(0xffffff);
                String hint = "\u6e38\u620f\u4e2d\u64cd\u4f5c\u7edf\u4e00\u5982\u4e0b";
                Util.drawText(hint, Screen.width, 0, 99, graphics, (Screen.width - Util.stringWidth(hint)) / 2, 10);
                if (frameCount % 5 != 0) {
                    hint = "\u8bf7\u70b9\u51fb(\u786e\u5b9a)\u7ee7\u7eed";
                    Util.drawText(hint, Screen.width, 0, 99, graphics, (Screen.width - Util.stringWidth(hint)) / 2, 80);
                }
                graphics.setColor(13421772);
                graphics.fillRect(1, Screen.height - 61, Screen.width / 2 - 10, 60);
                graphics.setColor(0);
                hint = "(\u5de6\u4e0b)\u533a\u57df\u4e3a(\u786e\u5b9a)";
                Util.drawText(hint, 96, 0, 99, graphics, 10, 270);
                return;
            }
            if (stage == 1) {
                graphics.fillRect(0, 0, Screen.width, Screen.height);
                graphics.setColor(0xffffff);
                String hint = "\u6e38\u620f\u4e2d\u64cd\u4f5c\u7edf\u4e00\u5982\u4e0b";
                Util.drawText(hint, Screen.width, 0, 99, graphics, (Screen.width - Util.stringWidth(hint)) / 2, 10);
                if (frameCount % 5 != 0) {
                    hint = "\u8bf7\u70b9\u51fb(\u53d6\u6d88)\u7ee7\u7eed";
                    Util.drawText(hint, Screen.width, 0, 99, graphics, (Screen.width - Util.stringWidth(hint)) / 2, 80);
                }
                graphics.setColor(13421772);
                graphics.fillRect(Screen.width / 2 + 10, Screen.height - 61, Screen.width / 2 - 11, 60);
                graphics.setColor(0);
                hint = "(\u53f3\u4e0b)\u533a\u57df\u4e3a(\u53d6\u6d88)";
                Util.drawText(hint, 96, 0, 99, graphics, Screen.width / 2 + 12, 270);
            }
            return;
        }
        if (!started&&gameReady){
            graphics.setColor(0);
            graphics.fillRect(0, 0, Screen.width, Screen.height);
            // The blinking touch hint appears only on touch devices without a keypad. The prompt
            // menu is drawn inside the scaling transform, or inside a translation when there is no
            // scaling.
            if (frameCount % 5 != 0&&Screen.touchEnabled&&!Screen.keypadEnabled){
                String line1 = "\u6309\u624b\u673a(\u65b9\u5411\u952e)\u79fb\u52a8\u9009\u62e9\u5149\u6807";
                String line2 = "\u6309\u5c4f\u5e55(\u5de6\u4e0b)\u533a\u57df(\u786e\u5b9a)";
                graphics.setColor(0xffffff);
                Util.drawText(line1, Screen.width, 0, 99, graphics, (Screen.width - Util.stringWidth(line1)) / 2, 200);
                Util.drawText(line2, Screen.width, 0, 99, graphics, (Screen.width - Util.stringWidth(line2)) / 2, 230);
            }
            if (Screen.scaled){
                Screen.beginTransform(graphics);
            }else if (Screen.translated){
                graphics.translate(Screen.offsetX, Screen.offsetY);
            }
            soundMenu.paint(this,graphics);
            if (Screen.scaled){
                Screen.endTransform(graphics);
            }else if (Screen.translated){
                graphics.translate(-Screen.offsetX, -Screen.offsetY);
            }
        }else{
            // The white fill covers the whole physical screen. When scaling is on, the background
            // is drawn inside the transform before any translation, and the menu is then drawn
            // after a translation if Screen.translated is set.
            graphics.setColor(0xffffff);
            graphics.fillRect(0,0,Screen.width,Screen.height);
            if (Screen.scaled){
                Screen.beginTransform(graphics);
            }
            if (animating){
                paintBackground(graphics);
            }
            if (Screen.translated){
                graphics.translate(Screen.offsetX, Screen.offsetY);
            }
            menu.paint(this,graphics);
            if (Screen.scaled){
                Screen.endTransform(graphics);
            }else if (Screen.translated){
                graphics.translate(-Screen.offsetX, -Screen.offsetY);
            }
        }
    }

    /**
     * Skipped while the help page is open, because paintHelp covers the whole screen in black.
     */
    private void paintBackground(Graphics graphics){
        if (menu.getListId(menu.depth)==2){
            return;
        }
        graphics.setColor(15391915);
        graphics.fillRect(0, 0, Screen.sceneWidth,Screen.sceneHeight);
        Sprites.get("titleBack").drawAt(graphics,0,0);
        paintClouds(graphics);
    }

    /**
     * Draw order gives depth: layer-1 clouds, then birds, then layer-2 and layer-3 clouds in front
     * of them, then the title sprites on top. A title sprite is drawn only after its track has
     * started.
     */
    private void paintClouds(Graphics graphics){
        Sprite cloudSprite = Sprites.get("titleCloud1");
        for (int i = 0; i < cloudsLayer1.length; i+=2){
            cloudSprite.drawAt(graphics,cloudsLayer1[i],cloudsLayer1[i+1]);
        }
        paintBirds(graphics);
        for (int i = 0; i < cloudsLayer2.length; i+=2){
            cloudSprite.drawAt(graphics,cloudsLayer2[i],cloudsLayer2[i+1]);
        }
        cloudSprite = Sprites.get("titleCloud2");
        for (int i = 0; i < cloudsLayer3.length; i+=2){
            cloudSprite.drawAt(graphics,cloudsLayer3[i],cloudsLayer3[i+1]);
        }
        for (int i = 0; i < 2; i++){
            Sprite titleSprite = Sprites.get("title"+(i+1));
            int stateBase = i*animStateStride;
            if (animState[stateBase]!=0){
                titleSprite.drawAt(graphics,animState[stateBase+2],animState[stateBase+3]);
            }
        }
    }

    /**
     * When the phase runs past the end of the bird's frame table, frame 0 is drawn, the counter
     * resets and a set is chosen for the next cycle. A set-A bird may switch to set B when
     * randomInt(100) exceeds 50, and a set-B bird always goes back to set A. reset is cleared
     * after each bird, so one bird's reset does not affect the next.
     */
    private void paintBirds(Graphics graphics){
        if (birdsActive){
            Sprite birdSprite = Sprites.get("titleBrids");
            int reset = 0;
            for (int birdIndex = 0; birdIndex < birds.length; birdIndex += birdStride){
                int phase;
                if ((phase = (birds[birdIndex+3]-birdOffset)/birdDivisor)<0){
                    phase=0;
                }
                int frame;
                if (birds[birdIndex+4]==1){
                    if (phase >= birdFramesA.length){
                        frame = 0;
                        reset=1;
                    }else{
                        frame = birdFramesA[phase];
                    }
                }else{
                    if (phase >= birdFramesB.length){
                        frame = 0;
                        reset = 1;
                    }else{
                        frame = birdFramesB[phase];
                    }
                }
                birdSprite.drawCell(graphics,frame,birds[birdIndex],birds[birdIndex+1]);
                if (reset != 0){
                    birds[birdIndex+3] = 0;
                    if (Util.randomInt(100) > 50&&birds[birdIndex+4]==1){
                        birds[birdIndex+4] = 0;
                    }else{
                        birds[birdIndex+4] = 1;
                    }
                    reset = 0;
                }
            }
        }
    }

    /**
     * Custom drawing for lists 0 (only after the prompt), 2 and 5, which returns true. For any
     * other list it returns false.
     */
    public final boolean paintList(Graphics graphics,int index){
        int kind = menu.getListId(index);
        if (started&&kind==0){
            int cursor = menu.getItemIndex(0);
            Sprite selectBar = Sprites.get("titleSelectBar");
            Sprite itemSprite = Sprites.get("titleItem");
            // firstIndex is the item before the cursor, so the middle of the three slots always
            // shows the cursor. Example with 5 items and cursor 0: firstIndex is (0+4)%5 = 4, and
            // the slots show items 4, 0 and 1 at x 49, 77 and 105.
            int firstIndex = (cursor + mainItems.size() - 1) % mainItems.size();
            for (int slot=0;slot<3;slot++){
                int itemIdx;
                if ((itemIdx=firstIndex+slot)>=mainItems.size()){
                    itemIdx-=mainItems.size();
                }
                if (cursor==itemIdx){
                    selectBar.drawAt(graphics,77+(slot-1)*28,141);
                    itemSprite.drawCell(graphics,Config.mainItemIcons[itemIdx]*2,77+(slot-1)*28,156);
                }else{
                    itemSprite.drawCell(graphics,Config.mainItemIcons[itemIdx]*2+1,77+(slot-1)*28,156);
                }
            }
            Sprite arrow = Sprites.get("titleArrow");
            int arrowOffset;
            // The value ranges from -arrowPeriod to 2 and is clamped at 0. Example with
            // arrowPeriod 4: a 7-frame cycle gives offsets 0,0,0,0,0,1,2, so the arrows rest and
            // then twitch outward by up to 2 px.
            if ((arrowOffset=frameCount%(arrowPeriod+3)-arrowPeriod)<0){
                arrowOffset=0;
            }
            arrow.drawCell(graphics,0,23-arrowOffset,181);
            arrow.drawCell(graphics,1,134+arrowOffset,181);
            return true;
        }else if (kind==2){
            paintHelp(graphics);
            return true;
        }else if (kind==5){
            paintAbout(graphics);
            return true;
        }else{
            return false;
        }
    }

    /**
     * Like paintHelp, but with the about text and the list* fields. The offset is clamped to
     * rows-contentHeight instead of one line further.
     */
    private void paintAbout(Graphics graphics){
        // The page is laid out in full-screen coordinates, so the menu's translation is undone
        // here and restored at the end.
        if (Screen.translated){
            graphics.translate(-Screen.offsetX,-Screen.offsetY);
        }
        int listWidth = Screen.width - 7 - menu.padding*2;
        int listHeight = Screen.height - 3 - menu.padding*2;
        int listX = menu.padding+6;
        int listY = menu.padding+2;
        int barX = listX+listWidth+2;
        int rows = listHeight/Screen.lineHeight;
        Graphics gfx = graphics;
        // Forced to 1 on every paint, so the full background, text and scrollbar are redrawn each
        // frame.
        listState = 1;
        int contentHeight;
        if (listState==1){
            gfx.setClip(0,0,Screen.width,Screen.height);
            gfx.setColor(0);
            gfx.fillRect(0, 0, Screen.width, Screen.height);
            Util.drawFrame(graphics,4,2,Screen.width-8,Screen.height-5,0);
            // drawText gets -listOffset as its first line and returns a height that is compared
            // with rows and used as the scrollbar denominator. The offset therefore stays between
            // rows-contentHeight and 0.
            contentHeight = Util.drawText(Config.aboutText,listWidth-4,-listOffset,16,gfx,listX,listY+4);
        }else{
            contentHeight = Util.drawText(Config.aboutText,listWidth-4,99,16,gfx,listX,listY+4);
        }
        if (listTicks>3){
            listOffset = (listOffset+listDelta);
            if (listOffset<rows-contentHeight){
                listOffset = rows-contentHeight;
            }
            if (listOffset>0){
                listOffset = 0;
            }
            listTicks=1;
        }
        if (listState==1){
            gfx.setClip(0,0,Screen.width,Screen.height);
            gfx.setColor(5136000);
            gfx.fillRect(barX-5,listY,3,listHeight);
            gfx.setColor(9279140);
            int thumbOffset = -listOffset*listHeight/contentHeight;
            int thumbHeight = rows*listHeight/contentHeight;
            if (Math.abs(thumbOffset+thumbHeight-listHeight)<2){
                thumbHeight = listHeight-thumbOffset;
            }
            gfx.fillRect(barX-5,listY+thumbOffset,3,thumbHeight);
        }
        Util.drawFrameBorder(graphics,4,2,Screen.width-8,Screen.height-5,0,0);
        if (listState>0){
            listState--;
        }
        if (Screen.translated){
            graphics.translate(Screen.offsetX,Screen.offsetY);
        }
    }

    /**
     * Draws the help text in a framed, full-screen box with a scrollbar, and applies a pending
     * scroll step from handleInput once scrollTicks exceeds 3.
     */
    private void paintHelp(Graphics graphics){
        if (Screen.translated){
            graphics.translate(-Screen.offsetX,-Screen.offsetY);
        }
        int listWidth = Screen.width - 7 - menu.padding*2;
        int listHeight = Screen.height - 3 - menu.padding*2;
        int listX = menu.padding+6;
        int listY = menu.padding+2;
        int barX = listX+listWidth+2;
        int rows = listHeight/Screen.lineHeight;
        Graphics gfx = graphics;
        scrollState = 1;
        int contentHeight;
        if (scrollState==1){
            gfx.setClip(0,0,Screen.width,Screen.height);
            gfx.setColor(0);
            gfx.fillRect(0, 0, Screen.width, Screen.height);
            Util.drawFrame(graphics,4,2,Screen.width-8,Screen.height-5,0);
            contentHeight = Util.drawText(helpText,listWidth-4,-scrollY,16,gfx,listX,listY+4);
        }else{
            contentHeight = Util.drawText(helpText,listWidth-4,99,16,gfx,listX,listY+4);
        }
        if (scrollTicks>3){
            scrollY = (scrollY+scrollDelta);
            // The lower bound sits one line beyond rows-contentHeight. Example: rows 10 and
            // contentHeight 25 give scrollY from -16 to 0.
            if (scrollY<rows-contentHeight-1){
                scrollY = rows-contentHeight-1;
            }
            if (scrollY>0){
                scrollY = 0;
            }
            scrollTicks=1;
        }
        if (scrollState==1){
            gfx.setClip(0,0,Screen.width,Screen.height);
            gfx.setColor(5136000);
            gfx.fillRect(barX-5,listY,3,listHeight);
            gfx.setColor(9279140);
            // The thumb is the visible share of the content, mapped onto the track. Example:
            // listHeight 250, rows 10, contentHeight 25, scrollY -5 give a thumb at 50 with height
            // 100. If its bottom lands within 2 px of the track end, it is stretched to the end to
            // hide rounding gaps.
            int thumbOffset = -scrollY*listHeight/contentHeight;
            int thumbHeight = rows*listHeight/contentHeight;
            if (Math.abs(thumbOffset+thumbHeight-listHeight)<2){
                thumbHeight = listHeight-thumbOffset;
            }
            gfx.fillRect(barX-5,listY+thumbOffset,3,thumbHeight);
        }
        Util.drawFrameBorder(graphics,4,2,Screen.width-8,Screen.height-5,0,0);
        if (scrollState>0){
            scrollState--;
        }
        if (Screen.translated){
            graphics.translate(Screen.offsetX,Screen.offsetY);
        }
    }

    /**
     * Gives true for the root list and for the list at the current depth, and false for any depth
     * in between.
     */
    public final boolean accepts(int index){
        if (index==0||index==menu.depth){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Adds the save time beside a slot item, and only on the save-slot list. Item index 0 to 2
     * reads saveTimes index 1 to 3, and a slot whose time is not positive gets no text.
     */
    public final void paintItemExtra(Graphics graphics,int level,Object item,int index,int left,int top){
        if (menu.getListId(menu.depth)!=1){
            return;
        }
        if (owner.saveTimes[index+1]>0L){
            Util.drawText(saveTimeTexts[index],104,0,9,graphics,left+65,top);
        }
    }

    private void initBirds(){
        // Birds fly at three fifths of the scene height plus random jitter. For example, a scene
        // 320 px high gives a base y of 192.
        birdBaseY = Screen.sceneHeight*3/5;
        birds = new int[2*birdStride];
        // per bird: x, y, speed, animation counter, animation set
        for (int i = 0; i < birds.length; i+=birdStride){
            // i is 0 and then 5, so the second bird starts a further 250 px left. lastBirdIndex 1
            // marks that leftmost bird for respawn spacing in updateBirds.
            birds[i] = -52 - Util.randomInt(25) - i*50;
            birds[i+1] = birdBaseY + Util.random(50);
            birds[i+2] = birdStep + Util.random(1);
            birds[i+3] = 0;
            birds[i+4] = 1;
        }
        lastBirdIndex = 1;
        birdsActive = true;
    }
}
