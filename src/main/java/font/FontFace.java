/*
 * Maps a font name to its asset path through a fixed static table. The two file pairs differ only
 * by extension, and each file has its own name.
 */
package font;

public class FontFace {
    public String name;
    public String path;

    public FontFace(String name, String path) {
        this.name = name;
        this.path = path;
    }

    static FontFace[] fonts = {
            new FontFace("JALVENIXTextBold", "fonts/JALVENIXText50.otf"),
            new FontFace("JALVENIXTextMedium", "fonts/JALVENIXText30.otf"),
            new FontFace("DOUZONEText50", "fonts/JALVENIXText50.ttf"),
            new FontFace("DOUZONEText30", "fonts/JALVENIXText30.ttf")
    };

    /**
     * Returns the first entry with an equal name, or null for an unknown or null name.
     */
    public static FontFace fromName(String name){
        for(FontFace font : fonts){
            if(font.name.equals(name)){
                return font;
            }
        }
        return null;
    }
}
