/*
 * Maps bracketed face codes such as "[OK]" to drawable resource ids and turns matching stretches
 * of a Spannable into IconFaceSpan images. The static initializer runs once, when the class is
 * first loaded. It fills DATA_SORT in picker order and then fills DATA, keyed by each name, with
 * those same item objects, so the tables are ready before addIconFaces can run. addIconFaces cuts
 * a window out of the spannable. If the whole window is the delete-key name, it places one delete
 * icon. Otherwise it regex-scans the window for bracketed tokens and spans each one that DATA
 * knows, leaving unknown tokens as plain text.
 */
package callara.client.android.petstar.ui.face.pet;

import android.content.Context;
import android.text.Spannable;

import callara.client.android.petstar.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Has only static members and a private constructor, so every caller shares the one set of tables.
 */
public final class IconFaceHandler {
    
    /**
     * Lookup table for addIconFaces, keyed by the full token including its brackets, so "OK" finds
     * nothing while "[OK]" finds index 71. As a LinkedHashMap it iterates in insertion order,
     * which here matches DATA_SORT. It is public and mutable, so entries put in later become
     * matchable at once.
     */
    public static Map<String, IconFaceItem> DATA = new LinkedHashMap<String, IconFaceItem>();
    
    /**
     * Ordered list of the 93 faces. Index i holds drawable pet_emoji_(i+1), so "[可爱]" is at index
     * 0 and "[卫生纸]" at index 92.
     */
    public static List<IconFaceItem> DATA_SORT = new ArrayList<IconFaceItem>();
    
    /**
     * Kept out of both DATA and DATA_SORT. Its name is therefore turned into an icon only by the
     * delete branch of addIconFaces, never by the regex scan.
     */
    public static IconFaceItem DELETE = new IconFaceItem("[删除键]", R.drawable.sym_keyboard_delete_holo_dark);
    
    static {
        //initData
        DATA_SORT.add(new IconFaceItem("[可爱]", R.drawable.pet_emoji_1));
        // Each add appends, so an entry's position here fixes both its place in the ordered list
        // and the index that the DATA.put lines below read. Inserting an entry mid-list shifts
        // every later index by one.
        DATA_SORT.add(new IconFaceItem("[大笑]", R.drawable.pet_emoji_2));
        DATA_SORT.add(new IconFaceItem("[流汗]", R.drawable.pet_emoji_3));
        DATA_SORT.add(new IconFaceItem("[坏笑]", R.drawable.pet_emoji_4));
        DATA_SORT.add(new IconFaceItem("[色]", R.drawable.pet_emoji_5));
        DATA_SORT.add(new IconFaceItem("[亲亲]", R.drawable.pet_emoji_6));
        DATA_SORT.add(new IconFaceItem("[放电]", R.drawable.pet_emoji_7));
        DATA_SORT.add(new IconFaceItem("[抠鼻]", R.drawable.pet_emoji_8));
        DATA_SORT.add(new IconFaceItem("[示爱]", R.drawable.pet_emoji_9));
        DATA_SORT.add(new IconFaceItem("[吃惊]", R.drawable.pet_emoji_10));
        DATA_SORT.add(new IconFaceItem("[窃喜]", R.drawable.pet_emoji_11));
        DATA_SORT.add(new IconFaceItem("[委屈]", R.drawable.pet_emoji_12));
        DATA_SORT.add(new IconFaceItem("[害羞]", R.drawable.pet_emoji_13));
        DATA_SORT.add(new IconFaceItem("[鄙视]", R.drawable.pet_emoji_14));
        DATA_SORT.add(new IconFaceItem("[拥抱]", R.drawable.pet_emoji_15));
        DATA_SORT.add(new IconFaceItem("[发怒]", R.drawable.pet_emoji_16));
        DATA_SORT.add(new IconFaceItem("[苦笑]", R.drawable.pet_emoji_17));
        DATA_SORT.add(new IconFaceItem("[得意]", R.drawable.pet_emoji_18));
        DATA_SORT.add(new IconFaceItem("[鬼脸]", R.drawable.pet_emoji_19));
        DATA_SORT.add(new IconFaceItem("[可怜]", R.drawable.pet_emoji_20));
        DATA_SORT.add(new IconFaceItem("[无语]", R.drawable.pet_emoji_21));
        DATA_SORT.add(new IconFaceItem("[衰]", R.drawable.pet_emoji_22));
        DATA_SORT.add(new IconFaceItem("[安慰]", R.drawable.pet_emoji_23));
        DATA_SORT.add(new IconFaceItem("[流鼻血]", R.drawable.pet_emoji_24));
        DATA_SORT.add(new IconFaceItem("[疑问]", R.drawable.pet_emoji_25));
        DATA_SORT.add(new IconFaceItem("[大哭]", R.drawable.pet_emoji_26));
        DATA_SORT.add(new IconFaceItem("[鼓掌]", R.drawable.pet_emoji_27));
        DATA_SORT.add(new IconFaceItem("[晕]", R.drawable.pet_emoji_28));
        DATA_SORT.add(new IconFaceItem("[生病]", R.drawable.pet_emoji_29));
        DATA_SORT.add(new IconFaceItem("[满意]", R.drawable.pet_emoji_30));
        DATA_SORT.add(new IconFaceItem("[难过]", R.drawable.pet_emoji_31));
        DATA_SORT.add(new IconFaceItem("[拜托]", R.drawable.pet_emoji_32));
        DATA_SORT.add(new IconFaceItem("[抓狂]", R.drawable.pet_emoji_33));
        DATA_SORT.add(new IconFaceItem("[阴险]", R.drawable.pet_emoji_34));
        DATA_SORT.add(new IconFaceItem("[冷汗]", R.drawable.pet_emoji_35));
        DATA_SORT.add(new IconFaceItem("[糗]", R.drawable.pet_emoji_36));
        DATA_SORT.add(new IconFaceItem("[斜眼]", R.drawable.pet_emoji_37));
        DATA_SORT.add(new IconFaceItem("[嘘]", R.drawable.pet_emoji_38));
        DATA_SORT.add(new IconFaceItem("[发呆]", R.drawable.pet_emoji_39));
        DATA_SORT.add(new IconFaceItem("[困]", R.drawable.pet_emoji_40));
        DATA_SORT.add(new IconFaceItem("[惊恐]", R.drawable.pet_emoji_41));
        DATA_SORT.add(new IconFaceItem("[思考]", R.drawable.pet_emoji_42));
        DATA_SORT.add(new IconFaceItem("[大兵]", R.drawable.pet_emoji_43));
        DATA_SORT.add(new IconFaceItem("[闭嘴]", R.drawable.pet_emoji_44));
        DATA_SORT.add(new IconFaceItem("[戴口罩]", R.drawable.pet_emoji_45));
        DATA_SORT.add(new IconFaceItem("[炸弹]", R.drawable.pet_emoji_46));
        DATA_SORT.add(new IconFaceItem("[狗狗]", R.drawable.pet_emoji_47));
        DATA_SORT.add(new IconFaceItem("[猫咪]", R.drawable.pet_emoji_48));
        DATA_SORT.add(new IconFaceItem("[猪头]", R.drawable.pet_emoji_49));
        DATA_SORT.add(new IconFaceItem("[草泥马]", R.drawable.pet_emoji_50));
        DATA_SORT.add(new IconFaceItem("[老鼠]", R.drawable.pet_emoji_51));
        DATA_SORT.add(new IconFaceItem("[鱼]", R.drawable.pet_emoji_52));
        DATA_SORT.add(new IconFaceItem("[惨叫鸡]", R.drawable.pet_emoji_53));
        DATA_SORT.add(new IconFaceItem("[抓板]", R.drawable.pet_emoji_54));
        DATA_SORT.add(new IconFaceItem("[狗粮]", R.drawable.pet_emoji_55));
        DATA_SORT.add(new IconFaceItem("[猫粮]", R.drawable.pet_emoji_56));
        DATA_SORT.add(new IconFaceItem("[罐头]", R.drawable.pet_emoji_57));
        DATA_SORT.add(new IconFaceItem("[食盆]", R.drawable.pet_emoji_58));
        DATA_SORT.add(new IconFaceItem("[项圈]", R.drawable.pet_emoji_59));
        DATA_SORT.add(new IconFaceItem("[狗屋]", R.drawable.pet_emoji_60));
        DATA_SORT.add(new IconFaceItem("[牵引绳]", R.drawable.pet_emoji_61));
        DATA_SORT.add(new IconFaceItem("[骨头]", R.drawable.pet_emoji_62));
        DATA_SORT.add(new IconFaceItem("[飞盘]", R.drawable.pet_emoji_63));
        DATA_SORT.add(new IconFaceItem("[毛线球]", R.drawable.pet_emoji_64));
        DATA_SORT.add(new IconFaceItem("[网球]", R.drawable.pet_emoji_65));
        DATA_SORT.add(new IconFaceItem("[足球]", R.drawable.pet_emoji_66));
        DATA_SORT.add(new IconFaceItem("[萌]", R.drawable.pet_emoji_67));
        DATA_SORT.add(new IconFaceItem("[便便]", R.drawable.pet_emoji_68));
        DATA_SORT.add(new IconFaceItem("[爱心]", R.drawable.pet_emoji_69));
        DATA_SORT.add(new IconFaceItem("[心碎]", R.drawable.pet_emoji_70));
        DATA_SORT.add(new IconFaceItem("[勾引]", R.drawable.pet_emoji_71));
        DATA_SORT.add(new IconFaceItem("[OK]", R.drawable.pet_emoji_72));
        DATA_SORT.add(new IconFaceItem("[胜利]", R.drawable.pet_emoji_73));
        DATA_SORT.add(new IconFaceItem("[赞]", R.drawable.pet_emoji_74));
        DATA_SORT.add(new IconFaceItem("[NO]", R.drawable.pet_emoji_75));
        DATA_SORT.add(new IconFaceItem("[祈福]", R.drawable.pet_emoji_76));
        DATA_SORT.add(new IconFaceItem("[握手]", R.drawable.pet_emoji_77));
        DATA_SORT.add(new IconFaceItem("[爱你]", R.drawable.pet_emoji_78));
        DATA_SORT.add(new IconFaceItem("[尾指]", R.drawable.pet_emoji_79));
        DATA_SORT.add(new IconFaceItem("[拳头]", R.drawable.pet_emoji_80));
        DATA_SORT.add(new IconFaceItem("[玫瑰]", R.drawable.pet_emoji_81));
        DATA_SORT.add(new IconFaceItem("[红唇]", R.drawable.pet_emoji_82));
        DATA_SORT.add(new IconFaceItem("[蛋糕]", R.drawable.pet_emoji_83));
        DATA_SORT.add(new IconFaceItem("[礼物]", R.drawable.pet_emoji_84));
        DATA_SORT.add(new IconFaceItem("[咖啡]", R.drawable.pet_emoji_85));
        DATA_SORT.add(new IconFaceItem("[西瓜]", R.drawable.pet_emoji_86));
        DATA_SORT.add(new IconFaceItem("[棒棒糖]", R.drawable.pet_emoji_87));
        DATA_SORT.add(new IconFaceItem("[太阳]", R.drawable.pet_emoji_88));
        DATA_SORT.add(new IconFaceItem("[月亮]", R.drawable.pet_emoji_89));
        DATA_SORT.add(new IconFaceItem("[闪电]", R.drawable.pet_emoji_90));
        DATA_SORT.add(new IconFaceItem("[奶瓶]", R.drawable.pet_emoji_91));
        DATA_SORT.add(new IconFaceItem("[肥皂]", R.drawable.pet_emoji_92));
        DATA_SORT.add(new IconFaceItem("[卫生纸]", R.drawable.pet_emoji_93));
        // Values are fetched by hard-coded index rather than taken from the items' own names, so
        // these indices must stay in step with the add order above. If a new face were inserted
        // before "[大笑]" without renumbering, get(1) would bind "[大笑]" to the new face's icon.
        DATA.put("[可爱]", DATA_SORT.get(0));
        DATA.put("[大笑]", DATA_SORT.get(1));
        DATA.put("[流汗]", DATA_SORT.get(2));
        DATA.put("[坏笑]", DATA_SORT.get(3));
        DATA.put("[色]", DATA_SORT.get(4));
        DATA.put("[亲亲]", DATA_SORT.get(5));
        DATA.put("[放电]", DATA_SORT.get(6));
        DATA.put("[抠鼻]", DATA_SORT.get(7));
        DATA.put("[示爱]", DATA_SORT.get(8));
        DATA.put("[吃惊]", DATA_SORT.get(9));
        DATA.put("[窃喜]", DATA_SORT.get(10));
        DATA.put("[委屈]", DATA_SORT.get(11));
        DATA.put("[害羞]", DATA_SORT.get(12));
        DATA.put("[鄙视]", DATA_SORT.get(13));
        DATA.put("[拥抱]", DATA_SORT.get(14));
        DATA.put("[发怒]", DATA_SORT.get(15));
        DATA.put("[苦笑]", DATA_SORT.get(16));
        DATA.put("[得意]", DATA_SORT.get(17));
        DATA.put("[鬼脸]", DATA_SORT.get(18));
        DATA.put("[可怜]", DATA_SORT.get(19));
        DATA.put("[无语]", DATA_SORT.get(20));
        DATA.put("[衰]", DATA_SORT.get(21));
        DATA.put("[安慰]", DATA_SORT.get(22));
        DATA.put("[流鼻血]", DATA_SORT.get(23));
        DATA.put("[疑问]", DATA_SORT.get(24));
        DATA.put("[大哭]", DATA_SORT.get(25));
        DATA.put("[鼓掌]", DATA_SORT.get(26));
        DATA.put("[晕]", DATA_SORT.get(27));
        DATA.put("[生病]", DATA_SORT.get(28));
        DATA.put("[满意]", DATA_SORT.get(29));
        DATA.put("[难过]", DATA_SORT.get(30));
        DATA.put("[拜托]", DATA_SORT.get(31));
        DATA.put("[抓狂]", DATA_SORT.get(32));
        DATA.put("[阴险]", DATA_SORT.get(33));
        DATA.put("[冷汗]", DATA_SORT.get(34));
        DATA.put("[糗]", DATA_SORT.get(35));
        DATA.put("[斜眼]", DATA_SORT.get(36));
        DATA.put("[嘘]", DATA_SORT.get(37));
        DATA.put("[发呆]", DATA_SORT.get(38));
        DATA.put("[困]", DATA_SORT.get(39));
        DATA.put("[惊恐]", DATA_SORT.get(40));
        DATA.put("[思考]", DATA_SORT.get(41));
        DATA.put("[大兵]", DATA_SORT.get(42));
        DATA.put("[闭嘴]", DATA_SORT.get(43));
        DATA.put("[戴口罩]", DATA_SORT.get(44));
        DATA.put("[炸弹]", DATA_SORT.get(45));
        DATA.put("[狗狗]", DATA_SORT.get(46));
        DATA.put("[猫咪]", DATA_SORT.get(47));
        DATA.put("[猪头]", DATA_SORT.get(48));
        DATA.put("[草泥马]", DATA_SORT.get(49));
        DATA.put("[老鼠]", DATA_SORT.get(50));
        DATA.put("[鱼]", DATA_SORT.get(51));
        DATA.put("[惨叫鸡]", DATA_SORT.get(52));
        DATA.put("[抓板]", DATA_SORT.get(53));
        DATA.put("[狗粮]", DATA_SORT.get(54));
        DATA.put("[猫粮]", DATA_SORT.get(55));
        DATA.put("[罐头]", DATA_SORT.get(56));
        DATA.put("[食盆]", DATA_SORT.get(57));
        DATA.put("[项圈]", DATA_SORT.get(58));
        DATA.put("[狗屋]", DATA_SORT.get(59));
        DATA.put("[牵引绳]", DATA_SORT.get(60));
        DATA.put("[骨头]", DATA_SORT.get(61));
        DATA.put("[飞盘]", DATA_SORT.get(62));
        DATA.put("[毛线球]", DATA_SORT.get(63));
        DATA.put("[网球]", DATA_SORT.get(64));
        DATA.put("[足球]", DATA_SORT.get(65));
        DATA.put("[萌]", DATA_SORT.get(66));
        DATA.put("[便便]", DATA_SORT.get(67));
        DATA.put("[爱心]", DATA_SORT.get(68));
        DATA.put("[心碎]", DATA_SORT.get(69));
        DATA.put("[勾引]", DATA_SORT.get(70));
        DATA.put("[OK]", DATA_SORT.get(71));
        DATA.put("[胜利]", DATA_SORT.get(72));
        DATA.put("[赞]", DATA_SORT.get(73));
        DATA.put("[NO]", DATA_SORT.get(74));
        DATA.put("[祈福]", DATA_SORT.get(75));
        DATA.put("[握手]", DATA_SORT.get(76));
        DATA.put("[爱你]", DATA_SORT.get(77));
        DATA.put("[尾指]", DATA_SORT.get(78));
        DATA.put("[拳头]", DATA_SORT.get(79));
        DATA.put("[玫瑰]", DATA_SORT.get(80));
        DATA.put("[红唇]", DATA_SORT.get(81));
        DATA.put("[蛋糕]", DATA_SORT.get(82));
        DATA.put("[礼物]", DATA_SORT.get(83));
        DATA.put("[咖啡]", DATA_SORT.get(84));
        DATA.put("[西瓜]", DATA_SORT.get(85));
        DATA.put("[棒棒糖]", DATA_SORT.get(86));
        DATA.put("[太阳]", DATA_SORT.get(87));
        DATA.put("[月亮]", DATA_SORT.get(88));
        DATA.put("[闪电]", DATA_SORT.get(89));
        DATA.put("[奶瓶]", DATA_SORT.get(90));
        DATA.put("[肥皂]", DATA_SORT.get(91));
        // Index 92 is the last valid one for 93 entries. A get past the end throws
        // IndexOutOfBoundsException inside the static initializer, and the class then fails to
        // load with ExceptionInInitializerError.
        DATA.put("[卫生纸]", DATA_SORT.get(92));
    }

    /**
     * Blocks instantiation, since all state and behaviour are static.
     */
    private IconFaceHandler() {
    }

    /**
     * Adds face spans to the range start to start+len of spannable, in place. substring throws
     * StringIndexOutOfBoundsException if start is negative or start+len passes the text length.
     * Both size and scale are cast to int before they reach IconFaceSpan, so 18.7 becomes 18 and a
     * scale of 0.9 becomes 0.
     */
    public static void addIconFaces(Context context, Spannable spannable, float size, float scale, int start, int len) {
        // Match offsets from the regex are relative to this window, which is why start is added
        // back when spans are set.
        String condition = spannable.toString().substring(start, start + len);
        // This tests the whole window for equality, not containment. A window of exactly "[删除键]"
        // takes the delete branch. "a[删除键]" takes the scan instead, where the token matches the
        // pattern but has no DATA entry, so it gets no span.
        if (!DELETE.name.equals(condition)) {
            // bracketed face names, e.g. "[OK]" or names in wide characters
            Pattern pattern = Pattern.compile("\\[(?:[\\s\\w]|[^\\x00-\\xff])*+\\]");
            Matcher m = pattern.matcher(condition);
            // Each find resumes where the previous match ended, so "[OK][NO]" yields two matches,
            // 0 to 4 and 4 to 8.
            while (m.find()) {
                String name = m.group();
                if (name != null) {
                    IconFaceItem faceItem = DATA.get(name);
                    IconFaceSpan iconFaceSpan;
                    // A bracketed token with no DATA entry, such as "[hello]", is skipped and
                    // stays as plain text.
                    if (faceItem != null) {
                        iconFaceSpan = new IconFaceSpan(context, faceItem.resId, (int) size, (int) scale);
                        // Shifts window offsets back to spannable offsets. With start 5 and a
                        // match at 3 to 7, the span covers 8 to 12. EXCLUSIVE_EXCLUSIVE keeps text
                        // inserted at either edge out of the span.
                        spannable.setSpan(iconFaceSpan, m.start() + start, m.end() + start,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        } else {
            if (DELETE != null) {
                // The span length comes from the name rather than from len. The two are equal here
                // because the window matched the name exactly, so "[删除键]" covers 5 characters from
                // start.
                IconFaceSpan iconFaceSpan = new IconFaceSpan(context, DELETE.resId, (int) size, (int) scale);
                spannable.setSpan(iconFaceSpan, start, start + DELETE.name.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }
}
