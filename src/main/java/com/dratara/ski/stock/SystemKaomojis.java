/*
 * Holds the built-in kaomoji texts as string arrays, one array per pack, grouped under feelings,
 * actions, friends and animals, and hands a pack to KaomojiContract for storage through
 * addSystemKaomojisToDB. The packs here hold 158 texts in all, so adding or removing one text
 * changes the total that the stored count is checked against.
 */
package com.dratara.ski.stock;

import android.content.Context;

import com.dratara.ski.database.KaomojiContract;

/**
 * The built-in kaomoji packs, one per system set, in display order. Each pack is non-empty, and no
 * text appears twice in one pack or across packs, because UpdateManager compares the summed pack
 * lengths with the stored count.
 */
public class SystemKaomojis {

    /**
     * Stores a pack as system kaomoji. Texts already stored are left as they are.
     */
    static void addSystemKaomojisToDB(Context context, String[] pack) {
        // Package-private, so only code in the stock package seeds packs this way; the array is
        // passed on in its own order.
        KaomojiContract.createSystemKaomojis(context, pack);
    }

    // Feelings
    static final String[] FEELINGS_HAPPY_PACK = {"(^_^)", "(＾▽＾)", "(◕‿◕)", "ヽ(・∀・)ﾉ", "(*^ω^*)"};
    /**
     * FEELINGS_HAPPY_PACK above is the only five-text pack in this class; the other nine feelings
     * packs hold four each, 41 texts for the group.
     */
    static final String[] FEELINGS_LOVE_PACK = {"(♡μ_μ)", "(´ ω `♡)", "(◍•ᴗ•◍)❤", "(灬♥ω♥灬)"};
    static final String[] FEELINGS_EMBARRASED_PACK = {"(⁄ ⁄•⁄ω⁄•⁄ ⁄)", "(//▽//)", "(*/_＼)", "(〃▽〃)"};
    static final String[] FEELINGS_EXCITED_PACK = {"(ﾉ◕ヮ◕)ﾉ*:･ﾟ✧", "o(≧▽≦)o", "＼(≧▽≦)／", "(★^O^★)"};
    static final String[] FEELINGS_SAD_PACK = {"(´；ω；`)", "(╥_╥)", "(ಥ﹏ಥ)", "(｡•́︿•̀｡)"};
    static final String[] FEELINGS_ANNOYED_PACK = {"(￣ヘ￣)", "(-_-;)", "(¬_¬)", "(￢‿￢ )"};
    static final String[] FEELINGS_ANGRY_PACK = {"(╬ Ò﹏Ó)", "(ノಠ益ಠ)ノ", "(＃`Д´)", "(҂ `з´ )"};
    static final String[] FEELINGS_CONFUSED_PACK = {"(・・ ) ?", "(◎ ◎)ゞ", "(￣ω￣;)", "┐('～`;)┌"};
    static final String[] FEELINGS_SHOCKED_PACK = {"(⊙_⊙)", "(°ロ°) !", "Σ(°△°|||)", "(ʘᗩʘ')"};
    static final String[] FEELINGS_SCARED_PACK = {"(ノωヽ)", "ヽ(°〇°)ﾉ", "(/ω＼)", "〜(＞＜)〜"};

    // Actions
    static final String[] ACTIONS_LOOK_PACK = {"(¬‿¬ )", "(ಠ_ಠ)", "( ͡° ͜ʖ ͡°)", "(◔_◔)"};
    /**
     * Actions are the largest group: 21 packs and 80 texts, with four packs of three (comforting,
     * shooting, nosebleeding, magic) and the rest of four.
     */
    static final String[] ACTIONS_WAVE_PACK = {"(^-^*)/", "( ´ ▽ ` )ﾉ", "ヾ(・ω・*)", "(*・ω・)ﾉ"};
    static final String[] ACTIONS_HUG_PACK = {"(づ￣ ³￣)づ", "⊂(´・ω・｀⊂)", "(っ´▽`)っ", "(つ≧▽≦)つ"};
    static final String[] ACTIONS_KISS_PACK = {"( ˘ ³˘)♥", "(づ￣ ³￣)～♡", "(*^3^)/~♡", "(˘ε˘)"};
    static final String[] ACTIONS_CRY_PACK = {"(T_T)", "(;へ:)", "(ToT)", "｡ﾟ(ﾟ´Д｀ﾟ)ﾟ｡"};
    /**
     * The doubled backslash is a Java escape, so the stored text holds a single backslash.
     */
    static final String[] ACTIONS_SHRUG_PACK = {"¯\\_(ツ)_/¯", "┐(￣ヘ￣)┌", "ヽ(ー_ー )ノ", "┐(´д`)┌"};
    static final String[] ACTIONS_COMFORTING_PACK = {"(ｏ・_・)ノ”(ᴗ_ ᴗ。)", "(っ´ω`)ﾉ(╥ω╥)", "ヽ(・_・;)ノ"};
    static final String[] ACTIONS_WINKING_PACK = {"(^_~)", "(◕‿-)", "(^_-)-☆", "(・ω<)"};
    static final String[] ACTIONS_BOWING_PACK = {"m(_ _)m", "<(_ _)>", "(シ_ _)シ", "orz"};
    static final String[] ACTIONS_PEEKING_PACK = {"|д･)", "|ω・）", "┬┴┬┴┤･ω･)ﾉ", "|・ω・)"};
    static final String[] ACTIONS_EATING_PACK = {"(っ˘ڡ˘ς)", "( ˘▽˘)っ♨", "(*´ー`)旦", "ヘ(￣ω￣ヘ)🍙"};
    /**
     * Some texts end in an emoji outside the Basic Multilingual Plane, so Java's length counts
     * that one symbol as two chars.
     */
    static final String[] ACTIONS_DRINKING_PACK = {"( ^^)_旦~~", "(っ´∀`)っ🍵", "(*^▽^)/ 🍺", "(￣▽￣)ノ🥛"};
    static final String[] ACTIONS_SINGING_PACK = {"ヽ(o´∀`)ﾉ♪♬", "(￣▽￣)/♫•*¨*•.¸¸♪", "♪～(￣ε￣；)", "(〜￣▽￣)〜♪"};
    static final String[] ACTIONS_DANCING_PACK = {"⌒(o＾▽＾o)ノ", "♪┏(・o･)┛♪", "ヾ(*´ー`)ノ", "└(＾＾)┐"};
    static final String[] ACTIONS_EXERCISE_PACK = {"ᕦ(ò_óˇ)ᕤ", "٩(^ᴗ^)۶", "ᕙ(⇀‸↼‶)ᕗ", "(ง •̀_•́)ง"};
    static final String[] ACTIONS_PUNCH_PACK = {"(ｏ・_・)ノ”(ノ_<、)", "( ´-ω･)︻┻┳══━一 ≡", "(　-_･) ︻デ═一", "(ﾒ` ﾛ ´)︻デ═一"};
    static final String[] ACTIONS_SHOOTING_PACK = {"(ﾉ°ο°)ﾉ⌒・*:.｡. .｡.:*・゜ﾟ・*☆", "ヽ(｀Д´)ﾉ ︻┳═一", "(☞ﾟヮﾟ)☞"};
    static final String[] ACTIONS_NOSEBLEEDING_PACK = {"(*￣ii￣)", "(￣ﾊ￣*)", "(*´ﾉi`*)"};
    static final String[] ACTIONS_MAGIC_PACK = {"(ﾉ≧∀≦)ﾉ ‥…━━━★", "(∩ᄑ_ᄑ)⊃━☆ﾟ*･｡*", "(ノ ˘_˘)ノ　ζ|||ζ"};
    static final String[] ACTIONS_SLEEPING_PACK = {"(－_－) zzZ", "(∪｡∪)｡｡｡zzZ", "(＿ ＿*) Z z z", "(ᴗ˳ᴗ)"};
    static final String[] ACTIONS_MISC_PACK = {"(╯°□°）╯︵ ┻━┻", "┬─┬ノ( º _ ºノ)", "(☞ﾟ∀ﾟ)☞", "(⌐■_■)"};

    // Friends
    static final String[] FRIENDS_HOLD_PACK = {"(*・ω・)人(・ω・*)", "(っ˘з(˘⌣˘ )", "(o^^)o人o(^^o)", "ヽ(^o^)人(^o^)ノ"};
    /**
     * The friends group holds 13 texts: FRIENDS_HOLD_PACK above has four, this pack and the two
     * below three each.
     */
    static final String[] FRIENDS_SINGING_PACK = {"♪ヽ(^^ヽ)♪♪(ノ^^)ノ♪", "♪(┌・。・)┌ └(・。・┐)♪", "ヽ(⌐■_■)ノ♪♬ ♪(^∇^*)"};
    static final String[] FRIENDS_GAMES_PACK = {"( ^^)p_____|_o____q(^^ )", "(／_^)／　　●　＼(^_＼)", "(ノ-_-)ノ ~┻━┻ ☆(x _ x)"};
    static final String[] FRIENDS_ATTACKING_PACK = {"(ง'̀-'́)ง  (ง'̀-'́)ง", "(ﾒ￣▽￣)︻┳═一 ヽ(°□°)ﾉ", "(o˘◡˘o)ﾉ︵ ┻━┻ (°□°)"};

    // Animals
    static final String[] ANIMALS_CAT_PACK = {"(=^･ω･^=)", "(=①ω①=)", "ฅ(^・ω・^ฅ)", "(^･o･^)ﾉ”"};
    /**
     * Animals close the list with six packs of four, 24 texts.
     */
    static final String[] ANIMALS_DOG_PACK = {"∪＾ェ＾∪", "U^ｪ^U", "V●ᴥ●V", "(❍ᴥ❍ʋ)"};
    static final String[] ANIMALS_RABBIT_PACK = {"／(･ × ･)＼", "(*・ x ・)", "／(≧ x ≦)＼", "／(＞×＜)＼"};
    static final String[] ANIMALS_PIG_PACK = {"( ´(00)ˋ )", "(￣(oo)￣)ﾉ", "(＾(OO)＾)", "(ᵔ(oo)ᵔ)"};
    static final String[] ANIMALS_BIRD_PACK = {"(°v°)", "(・θ・)", "(•ө•)♡", "( ˘ ▽ ˘)っ🐦"};
    static final String[] ANIMALS_BEAR_PACK = {"ʕ •ᴥ•ʔ", "ʕ ·(エ)· ʔ", "ʕ≧ᴥ≦ʔ", "(￣(エ)￣)ゞ"};
}
