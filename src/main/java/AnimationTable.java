/*
 * Per-type sprite, animation and battle data, indexed by actor type (0 to 56). Every table is
 * filled only for the types a scene lists and is dropped again by reset. loadModules reads the
 * four sprite tables of each type from "/sp<group>/" (group 0 holds types below 30, group 1 the
 * rest), loadBattleTables reads each type's state map and battle tables from "/ai/", and loadImages
 * reads the raw sheet bytes from "/sprite.pak" for Level to decode.
 */
public final class AnimationTable implements LoadListener {

    private GameData gameData;
    /**
     * Animation sequences, [type][animation][step] = {ticks, frame}: a step shows its frame for
     * ticks updates, and the frame value goes into state[20].
     */
    int[][][][] animations;
    /**
     * Frame parts, [type][frame][part] = {module, dx, dy, transform}; dx and dy are offsets from
     * the fighter's x and feet.
     */
    int[][][][] animParts;
    /**
     * Module clips, [type][module] = {image, x, y, width, height}; image 0 is the type's own
     * sheet and any other value a shared base sheet.
     */
    int[][][] moduleTable;
    /**
     * Hit boxes, [type][frame][0 attack, 1 body] = {left, top, right, bottom}, relative to the
     * fighter's x and feet; handed to Fighter.hitBoxes.
     */
    int[][][][] boxes;
    /**
     * [type][state] = the animation that state[1] plays.
     */
    int[][] stateAnims;
    /**
     * Battle events, [type][mode][row], one mode per state[15] value; read by BattleScript and by
     * EnemyAi as its rules.
     */
    int[][][][] events;
    /**
     * [type][row]: BattleScript triggers and EnemyAi conditions; an empty table fires nothing.
     */
    int[][][] triggers;
    /**
     * [type][row]: BattleScript rules that pick state[15] from the distance to the player.
     */
    int[][][] rules;
    /**
     * Raw PNG bytes of each queued sheet, kept only until Level decodes them.
     */
    byte[][] images;

    public AnimationTable(GameData gameData) {
        this.gameData = gameData;
    }

    /** 读取各类型的动画、部件、模块和碰撞框 */
    public final void loadModules(int[] ids, int count, int typeCount, int group) {
        if (this.animations == null) {
            this.animations = new int[typeCount][][][];
            this.animParts = new int[typeCount][][][];
            this.moduleTable = new int[typeCount][][];
            this.boxes = new int[typeCount][][][];
            this.images = new byte[typeCount][];
        }
        // Each file name is a letter for the table, a, p, m or b, then the type, as in "/sp0/a12.txt".
        for (int i = 0; i < count; i++) {
            String dir = new StringBuffer().append("/sp").append(group).append("/").toString();
            String name = new StringBuffer().append(ids[i]).append(".txt").toString();
            this.animations[ids[i]] = this.gameData.loadFrames(new StringBuffer().append(dir).append("a").append(name).toString());
            this.animParts[ids[i]] = this.gameData.loadFrames(new StringBuffer().append(dir).append("p").append(name).toString());
            this.moduleTable[ids[i]] = this.gameData.loadTable(new StringBuffer().append(dir).append("m").append(name).toString());
            this.boxes[ids[i]] = this.gameData.loadFrames(new StringBuffer().append(dir).append("b").append(name).toString());
        }
    }

    /**
     * Each "/ai/<type>.txt" holds, in order, the state map as a one-row block, the rules, the
     * triggers, and then one block of events per mode.
     */
    public final void loadBattleTables(int[] ids, int count, int typeCount) {
        if (this.stateAnims == null) {
            this.stateAnims = new int[typeCount][];
            this.events = new int[typeCount][][][];
            this.triggers = new int[typeCount][][];
            this.rules = new int[typeCount][][];
        }
        for (int i = 0; i < count; i++) {
            int[][][] table = this.gameData.loadFrames(new StringBuffer().append("/ai/").append(ids[i]).append(".txt").toString());
            this.stateAnims[ids[i]] = table[0][0];
            this.rules[ids[i]] = table[1];
            this.triggers[ids[i]] = table[2];
            this.events[ids[i]] = new int[table.length - 3][][];
            System.arraycopy(table, 3, this.events[ids[i]], 0, table.length - 3);
        }
    }

    /** 从 sprite.pak 读取图片数据 */
    public final void loadImages(int[] ids, int count) {
        String[] names = new String[count];
        for (int i = 0; i < count; i++) {
            names[i] = new StringBuffer().append("/sprite/").append(ids[i]).append(".png").toString();
        }
        byte[][] data = ResourceLoader.loadResourceBytes("/sprite.pak", names, this);
        for (int i = 0; i < count; i++) {
            this.images[ids[i]] = data[i];
        }
    }

    /** 清空所有类型的数据 */
    public final void reset() {
        this.animations = null;
        this.animParts = null;
        this.moduleTable = null;
        this.boxes = null;
        this.stateAnims = null;
        this.events = null;
        this.triggers = null;
        this.rules = null;
        this.images = null;
    }
}
