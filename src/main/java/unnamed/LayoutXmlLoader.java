/*
 * Turns a UTF-8 XML layout document into a WidgetList. parseScreen reads the bytes into an
 * XmlElement tree, checks that the root is "mat", and hands each "application" child to
 * parseApplication and each "widget" under "widgets" to parseWidget. Those methods go on down
 * through dashboards, resources, animations, patterns, images, text and skins. Each parse method
 * builds a new model object from its element's attributes and child elements and returns it to its
 * caller. The static screen field is shared state: parseImage and parsePattern add image source
 * names to screen.entries, so they depend on parseScreen having assigned screen before the walk
 * starts.
 */
package unnamed;

import java.io.ByteArrayInputStream;

import org.kxml2.io.KXmlParser;

public final class LayoutXmlLoader
{
    /**
     * Set once by the static initializer. If getFactory throws, the error is printed and this
     * stays null, so every later parseScreen call fails inside its try block.
     */
    static private XmlParserFactory parserFactory = null;
    /**
     * Holds the result of the latest parseScreen call and is read by parseImage and parsePattern
     * during parsing. Because it is static, all calls share it and it keeps its value between
     * calls.
     */
    static private WidgetList screen;

    static {
        try { parserFactory = XmlParserFactory.getFactory(); }
        catch(Exception e)     { ExceptionUtil.printError(e); }
    }
    /**
     * Only static methods are offered, so the class is never instantiated.
     */
    private LayoutXmlLoader() { }
    /**
     * Always returns screen, even when parsing fails. If the root is not "mat", or an exception is
     * thrown before the new list is assigned, the value from an earlier call is returned (null on
     * the first call). An exception partway through returns the partly filled list. A malformed
     * number in any attribute anywhere in the tree throws NumberFormatException, which ends the
     * whole parse at that point.
     */
    public static WidgetList parseScreen(byte[] xml, ImageCache downloader) {
        Object child;
        try {
            XmlReader reader = new XmlReader();
            KXmlParser parser = parserFactory.createParser();
            parser.setInput(new ByteArrayInputStream(xml), "utf-8");
            // The whole element tree is built in memory before any model object is created. Every
            // loop below skips children that are not XmlElement instances.
            reader.read(parser);
            XmlElement root = reader.getRoot();
            if (root.elementName.equals("mat")) {
                // Assigned before any child is parsed, because parseImage and parsePattern add to
                // screen.entries during the walk below.
                screen = new WidgetList();
                for (int i = 0; i < root.childCount(); i++) {
                    if ((child = root.childAt(i)) instanceof XmlElement) {
                        XmlElement ctag = (XmlElement) child;
                        if (ctag.elementName.equals("application")) {
                            // If there are several "application" elements, each one replaces the
                            // theme set by the one before it.
                            screen.theme = parseApplication(ctag, downloader);
                        }
                        else if (ctag.elementName.equals("widgets")) {
                            for (int j = 0; j < ctag.childCount(); j++) {
                                if ((child = ctag.childAt(j)) instanceof XmlElement) {
                                    // Widget
                                    XmlElement ptag = (XmlElement) child;
                                    if (ptag.elementName.equals("widget")) {
                                        // Only "widget" children of "widgets" are read, and they
                                        // are added in document order. Other element names under
                                        // "widgets" are ignored.
                                        screen.addItem(parseWidget(ptag));
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        catch (Exception e) {
            ExceptionUtil.printError(e);
        }
        finally {
            // Runs after every attempt, whether it succeeded or failed, to ask the collector to
            // reclaim the parser and the element tree.
            Runtime.getRuntime().gc();
        }
        return screen;
    }
    /**
     * Maps image_src to title, and maps src, parsed as a decimal int, to index. A non-numeric src
     * throws NumberFormatException, which ends the whole parse in parseScreen. Splash, dashboard
     * and resources children are handled in document order.
     */
    private static Menu parseApplication(XmlElement app, ImageCache downloader) {
        Object child;
        Menu application = new Menu();
        application.title = app.getAttributeValue("","image_src");
        String src = app.getAttributeValue("","src");
        if ((src != null) && (src.length() > 0)) {
            application.index = Integer.parseInt(src);
        }

        for (int i = 0; i < app.childCount(); i++) {
            if ((child = app.childAt(i)) instanceof XmlElement) {
                XmlElement cpt = (XmlElement) child;
                if (cpt.elementName.equals("splash")) {
                    // Reads the "image" child of the splash element. If there are several splash
                    // elements, the last one sets current.
                    ImageElement splash = parseImage(cpt.getChild("","image")); 
                    application.current = splash;
                }
                else if (cpt.elementName.equals("dashboard")) {
                    // Each dashboard becomes one ItemCatalog, appended to the application in
                    // document order.
                    application.addItem(parseDashboard(cpt));
                }
                else if (cpt.elementName.equals("resources")) {
                    parseResources(cpt, application);
                }
            }
        }
        return application;
    }
    /**
     * Copies a non-empty id into label. Image children go into the catalog through addItem and
     * nested widgets through addEntry, so each kind keeps its document order.
     */
    private static ItemCatalog parseDashboard(XmlElement dashboard) {
        ItemCatalog panel = new ItemCatalog();

        String id = dashboard.getAttributeValue("","id");
        if ((id != null) && (id.length() > 0)) {
            panel.label = id;
        }

        Object child;
        for (int i = 0; i < dashboard.childCount(); i++) {
            if ((child = dashboard.childAt(i)) instanceof XmlElement) {
                XmlElement cpt = (XmlElement) child;

                // get elements...
                if (cpt.elementName.equals("image")) {
                   panel.addItem(parseImage(cpt));
                }
                else if (cpt.elementName.equals("widget")) {
                    panel.addEntry(parseWidget(cpt));
                }
            }
        }
        return panel;
    }
    /**
     * Builds a ScreenModel from the id and the x, y, w and h attributes, which are stored in
     * version, width, height and depth respectively. It then walks the children: animations go in
     * through addItem, images through addSection, custom properties through setProperty,
     * transitions through addLink, and a skin into root.
     */
    private static ScreenModel parseWidget(XmlElement widget) {
        ScreenModel container = new ScreenModel();

        String id = widget.getAttributeValue("","id");
        if ((id != null) && (id.length() > 0)) {
            container.title = id;
        }

        // get size and coords of the widget
        String xVal = widget.getAttributeValue("","x");
        if ((xVal != null) && (xVal.length() > 0)) {
            container.version = Integer.parseInt(xVal);
        }

        String yVal = widget.getAttributeValue("","y");
        if ((yVal != null) && (yVal.length() > 0)) {
            container.width = Integer.parseInt(yVal);
        }

        String widthVal = widget.getAttributeValue("","w");
        if ((widthVal != null) && (widthVal.length() > 0)) {
            container.height = Integer.parseInt(widthVal);
        }

        String heightVal = widget.getAttributeValue("","h");
        if ((heightVal != null) && (heightVal.length() > 0)) {
            container.depth = Integer.parseInt(heightVal);
        }

        // get enabled attribute of the widget
        String enabled = widget.getAttributeValue("", "enabled");
        if ((enabled != null) && (enabled.length() > 0)) {
            enabled.equals("true");
        }

        String safe = widget.getAttributeValue("","safe");

        if ((safe != null) && (safe.length() > 0)) {
             safe.equals("true");
        }

        for (int i = 0; i < widget.childCount(); i++) {
            if (widget.childAt(i) instanceof XmlElement) {
                XmlElement blob = (XmlElement) widget.childAt(i);
                if (blob.elementName.equals("animation")) {
                    //parse animations
                    container.addItem(parseAnimation(blob));
                }
                else if (blob.elementName.equals("image")) {
                    container.addSection(parseImage(blob));
                }
                // handle widget custom properties here
                else if (blob.elementName.equals("custom")) {
                    String key = blob.getAttributeValue("","id");
                    // The property value is the string form of the first child node, normally the
                    // element's text; an empty element gives "".
                    String content = (blob.childCount() > 0) ? blob.childAt(0).toString() : "";

                    container.setProperty(key, content);
                }
                else if (blob.elementName.equals("connection")) {
                    parseConnection(blob);
                }
                else if (blob.elementName.equals("transition")) {
                    // Each transition is appended, so one widget can hold several.
                    container.addLink(parseTransition(blob));
                }
                else if (blob.elementName.equals("skin")) {
                    // Only one skin is kept: a later skin element replaces an earlier one.
                    container.root = parseSkin(blob);
                }

            }
        }
        return container;
    }

    /**
     * Every image parsed here, wherever it sits in the tree, records its src in the shared
     * screen.entries. A name that appears twice is added twice, because the Vector is appended to
     * without any check.
     */
    private static ImageElement parseImage(XmlElement img) {
        ImageElement photo = new ImageElement();
        String id = img.getAttributeValue("","id");

        // take an image id
        if ((id != null) && (id.length() > 0)) {
            photo.name = id;
        }

        //  retrieve image src name
        String name = img.getAttributeValue("","src");
        if ((name != null) && (name.length() > 0)) {
            // Needs screen to be set already, so parseImage only works when it runs inside
            // parseScreen.
            screen.entries.addElement(name);
            photo.src = name;
        }

        // get x coord
        String xVal = img.getAttributeValue("","x");
        if ((xVal != null) && (xVal.length() > 0)) {
            // Each numeric attribute is optional. If it is absent or empty, the field keeps its
            // default, but a value such as "12px" throws NumberFormatException.
            photo.x = Integer.parseInt(xVal);
        }

        // get y coord
        String yVal = img.getAttributeValue("","y");
        if ((yVal != null) && (yVal.length() > 0)) {
            photo.y = Integer.parseInt(yVal);
        }

        // get width
        String widthVal = img.getAttributeValue("","w");
        if ((widthVal != null) && (widthVal.length() > 0)) {
            photo.width = Integer.parseInt(widthVal);
        }

        // get height
        String heightVal = img.getAttributeValue("","h");
        if ((heightVal != null) && (heightVal.length() > 0)) {
            photo.height = Integer.parseInt(heightVal);
        }

        // get anchor (read but not applied)
        String anchorType = img.getAttributeValue("","anchor");
        if ((anchorType != null) && (anchorType.length() > 0)) {
            if (anchorType.equals("mat.ne")) {

            } else if (anchorType.equals("mat.nw")) {

            } else if (anchorType.equals("mat.se")) {

            } else if (anchorType.equals("mat.sw")) {

            } else if (anchorType.equals("mat.center")) {

            }
        }

        // get the alignment: 1 = left, 2 = right
        String alignVal = img.getAttributeValue("","align");
        if ((alignVal != null) && (alignVal.length() > 0)) {
            // Any other value, including "mat.center" or a bare "left", leaves align at its
            // default.
            if (alignVal.equals("mat.left")) {
                photo.align = 1;
            }
            else if (alignVal.equals("mat.right")) {
                photo.align = 2;
            }
        }
        // get vertical position (read but not applied)
        String valignVal = img.getAttributeValue("","valign");
        if ((valignVal != null) && (valignVal.length() > 0)) {
            if (valignVal.equals("mat.top")) {
            }
            else if (valignVal.equals("mat.bottom")) {
            }
        }
        return photo;
    }

    /**
     * Reads a text element's id, font reference, position, size, colour and horizontal alignment
     * into a NumberedItem. parseSkin and parseResources both use it.
     */
    private static NumberedItem parseText(XmlElement text) {
        NumberedItem texter = new NumberedItem();
        String id = text.getAttributeValue("","id");

        // take a text id
        if ((id != null) && (id.length() > 0)) {
            texter.name = id;
        }

        // retrieve font name reference
        String fontName = text.getAttributeValue("","font");

        if ((fontName != null) && (fontName.length() > 0)) {
            texter.fontName = fontName;
        }

        // get x coord
        String xVal = text.getAttributeValue("","x");
        if ((xVal != null) && (xVal.length() > 0)) {
            texter.x = Integer.parseInt(xVal);
        }

        // get y coord
        String yVal = text.getAttributeValue("","y");
        if ((yVal != null) && (yVal.length() > 0)) {
            texter.y = Integer.parseInt(yVal);
        }

        // get width
        String widthVal = text.getAttributeValue("","w");
        if ((widthVal != null) && (widthVal.length() > 0)) {
            texter.width = Integer.parseInt(widthVal);
        }

        // get height
        String heightVal = text.getAttributeValue("","h");
        if ((heightVal != null) && (heightVal.length() > 0)) {
            texter.height = Integer.parseInt(heightVal);
        }

        // get color
        String fontColorVal = text.getAttributeValue("", "font_color");
        if ((fontColorVal != null) && (fontColorVal.length() > 0)) {
            // font_color is bare hexadecimal: "FF0000" gives 16711680. A leading "#" or "0x" makes
            // parseInt throw.
            texter.fontColor = Integer.parseInt(fontColorVal, 16);
        }

        // get the alignment: 1 = left, 2 = right, 5 = center
        String alignVal = text.getAttributeValue("","align");
        if ((alignVal != null) && (alignVal.length() > 0)) {
            // Accepts both the "mat."-prefixed and the bare spellings, unlike parseImage, which
            // takes only the prefixed left and right.
            if (alignVal.equals("mat.left") ||
                alignVal.equals("left")) {
                texter.align = 1;
            }
            else if (alignVal.equals("mat.right") ||
                     alignVal.equals("right")) {
                texter.align = 2;
            }
            else if (alignVal.equals("mat.center") ||
                     alignVal.equals("center")) {
                texter.align = 5;
            }
        }
        // get vertical position (read but not applied)
        String valignVal = text.getAttributeValue("","valign");
        if ((valignVal != null) && (valignVal.length() > 0)) {
            if (valignVal.equals("mat.top")) {
            }
            else if (valignVal.equals("mat.bottom")) {
            }
        }

        return texter;
    }
    /**
     * Copies id into label and type into text unchanged. Sets kind to 1 only for direction
     * "backward"; any other value leaves kind at its default. A nested pattern element is read
     * into layout.
     */
    private static ViewItem parseAnimation(XmlElement animate) {
        ViewItem animator = new ViewItem();

        String id = animate.getAttributeValue("","id");

        // get id
        if ((id != null) && (id.length() > 0)) {
            animator.label = id;
        }

        // get the type
        String typeVal = animate.getAttributeValue("","type");

        if ((typeVal != null) && (typeVal.length() > 0)) {
            animator.text = typeVal;
        }

        // get direction
        String dirVal = animate.getAttributeValue("","direction");
        if ((dirVal != null) && (dirVal.length() > 0)) {
            if (dirVal.equals("backward")) {
                animator.kind = 1;
            }
        }

        // get safe attribute of the animation
        String safe = animate.getAttributeValue("", "safe");
        if ((safe != null) && (safe.length() > 0)) {
            // Only the exact string "true" sets safe; any other non-empty value clears it.
            animator.safe = safe.equals("true");
        }

        XmlElement ctag;
        for (int i = 0; i < animate.childCount(); i++) {
            if (animate.childAt(i) instanceof XmlElement) {
                ctag = (XmlElement)animate.childAt(i);
                if (ctag.elementName.equals("pattern")) {
                    // If there are several pattern children, the last one is kept.
                    animator.layout = parsePattern(ctag);
                }
            }
        }
        return animator;
    }
    /**
     * Fills a PatternModel from the pattern's attributes and collects its image children as
     * segments. When src holds a "#", it also adds one generated frame name per step to
     * screen.entries.
     */
    private static PatternModel parsePattern(XmlElement pattern) {
        Object child;
        PatternModel figure = new PatternModel();
        String id = pattern.getAttributeValue("","id");

        // get id
        if ((id != null) && (id.length() > 0)) {
            figure.name = id;
        }

        // get the animation sprite's name
        String src = pattern.getAttributeValue("","src");
        if ((src != null) && (src.length() > 0)) {
            figure.template = src;
        }

        // get steps
        String stepVal = pattern.getAttributeValue("","steps");
        if ((stepVal != null) && (stepVal.length() > 0)) {
            // steps sets how many frame names are generated below. If it is absent, empty or 0,
            // none are generated.
            figure.steps = Integer.parseInt(stepVal);
        }

        // get type: 1 = position, 2 = size, 3 = time, 4 = step
        String typeVal = pattern.getAttributeValue("","type");

        if ((typeVal != null) && (typeVal.length() > 0)) {
            // A value outside these four, or one without the "mat." prefix, never calls setType.
            if (typeVal.equals("mat.position")) {
                figure.setType(1);
            } else if (typeVal.equals("mat.size")) {
                figure.setType(2);
            } else if (typeVal.equals("mat.time")) {
                figure.setType(3);
            } else if (typeVal.equals("mat.step")) {
                figure.setType(4);
            }
        }

        // get anchor
        String patternAnchor = pattern.getAttributeValue("","anchor");
        if ((patternAnchor != null) && (patternAnchor.length() > 0)) {
            // An anchor value that is not listed here never calls setAnchor.
            if (patternAnchor.equals("mat.ne"))
                figure.setAnchor(6);
            else if (patternAnchor.equals("mat.nw"))
                figure.setAnchor(7);
            else if (patternAnchor.equals("mat.se"))
                figure.setAnchor(8);
            else if (patternAnchor.equals("mat.sw"))
                figure.setAnchor(9);
            else if (patternAnchor.equals("mat.center"))
                figure.setAnchor(4);
            else if (patternAnchor.equals("mat.north"))
                figure.setAnchor(0);

        }

        // get x coord
        String xVal = pattern.getAttributeValue("","x");
        if ((xVal != null) && (xVal.length() > 0)) {
            figure.x = Integer.parseInt(xVal);
        }

        // get y coord
        String yVal = pattern.getAttributeValue("","y");
        if ((yVal != null) && (yVal.length() > 0)) {
            figure.y = Integer.parseInt(yVal);
        }

        // get width
        String widthVal = pattern.getAttributeValue("","w");
        if ((widthVal != null) && (widthVal.length() > 0)) {
            figure.width = Integer.parseInt(widthVal);
        }
        // get height
        String heightVal = pattern.getAttributeValue("","h");
        if ((heightVal != null) && (heightVal.length() > 0)) {
            figure.height = Integer.parseInt(heightVal);
        }

        // get start x coord
        String startXVal = pattern.getAttributeValue("","startx");
        if ((startXVal != null) && (startXVal.length() > 0)) {
            figure.startX = Integer.parseInt(startXVal);
        }

        // get start y coord
        String startYVal = pattern.getAttributeValue("","starty");
        if ((startYVal != null) && (startYVal.length() > 0)) {
            figure.startY = Integer.parseInt(startYVal);
        }

        // get end x coord
        String endXVal = pattern.getAttributeValue("","endx");
        if ((endXVal != null) && (endXVal.length() > 0)) {
            figure.endX = Integer.parseInt(endXVal);
        }

        // get end y coord
        String endYVal = pattern.getAttributeValue("","endy");
        if ((endYVal != null) && (endYVal.length() > 0)) {
            figure.endY = Integer.parseInt(endYVal);
        }

        // get start width
        String startWidthVal = pattern.getAttributeValue("","startw");
        if ((startWidthVal != null) && (startWidthVal.length() > 0)) {
            figure.startWidth = Integer.parseInt(startWidthVal);
        }

        // get start height
        String startHeightVal = pattern.getAttributeValue("","starth");
        if ((startHeightVal != null) && (startHeightVal.length() > 0)) {
            figure.startHeight = Integer.parseInt(startHeightVal);
        }

        // get end width
        String endWidthVal = pattern.getAttributeValue("","endw");
        if ((endWidthVal != null) && (endWidthVal.length() > 0)) {
            figure.endWidth = Integer.parseInt(endWidthVal);
        }

        // get end height
        String endHeightVal = pattern.getAttributeValue("","endh");
        if ((endHeightVal != null) && (endHeightVal.length() > 0)) {
            figure.endHeight = Integer.parseInt(endHeightVal);
        }

        String timeVal = pattern.getAttributeValue("", "time");
        if ((timeVal != null) && (timeVal.length() > 0)) {
            // time is read as a decimal int and stored as it is, with no unit conversion.
            figure.time = Integer.parseInt(timeVal);
        }

        // handle images
        for (int i = 0; i < pattern.childCount(); i++) {
            if ((pattern.childAt(i) instanceof XmlElement)) {
                child = pattern.childAt(i);
                XmlElement ctag = (XmlElement) child;
                if (ctag.elementName.equals("image")) {
                    // Images inside a pattern are also recorded in screen.entries through
                    // parseImage.
                    figure.addSegment(parseImage(ctag));
                }
            }
        }

        // automatically generate a media catalog based on this pattern
        // e.g.
        // <pattern src="F_#" steps="3"/> translates into
        // F_0 F_1 F_2

        if ((figure.name != null) && (figure.template != null) && (figure.steps != 0)
            && (figure.template.indexOf("#") >= 0)) {

            // Runs only when id, a src with a "#" and a non-zero steps are all present, and a
            // negative steps value runs no iterations. With id "run", src "F_#" and steps 3, the
            // ids are run0 to run2 and the names F_0, F_1 and F_2.
            for (int step = 0; step < figure.steps; step++) {

                ImageElement member = new ImageElement();

                // set id
                member.name = figure.name + Integer.toString(step);

                // Only the first "#" is replaced.
                int index = figure.template.indexOf("#");
                // put progressive number instead of "#"
                String fName = figure.template.substring(0, index) +
                               Integer.toString(step) +
                               figure.template.substring(index + 1);

                // set frame and add it to the screen entries
                member.src = fName;
                // The generated names join screen.entries after the names added by this pattern's
                // own image children, because the image loop runs first.
                screen.entries.addElement(fName);
            }
        }
        return figure;
    }
    /**
     * parseConnection         This method parses an xml "connection" tag
     * @param connection
     */
    private static Connection parseConnection(XmlElement connection) {
        Connection result = new Connection();

        // get anchor (read but not applied)
        String anchorType = connection.getAttributeValue("", "anchor");
        if (anchorType != null) {
            if (anchorType.equals("mat.north")) {

            }
            else if (anchorType.equals("mat.south")) {

            }
            else if (anchorType.equals("mat.east")) {

            }
            else if (anchorType.equals("mat.west")) {

            }
            else if (anchorType.equals("mat.floating")) {

            }
            else if (anchorType.equals("mat.center")) {

            }
        }
        return result;
    }
    /**
     * parseTransition  This method parses an xml "transition" tag
     * @param transition
     */
    private static SectionList parseTransition(XmlElement transition) {
        // Unlike the other parsers, id is assigned without a null or empty check, so a missing id
        // leaves name null.
        SectionList result = new SectionList();

        // get id
        result.name = transition.getAttributeValue("","id");

        XmlElement blob;
        for (int i = 0; i < transition.childCount(); i++) {
            if ((transition.childAt(i) instanceof XmlElement)) {
                blob = (XmlElement) transition.childAt(i);
                // Only animation children are read, and each is appended in document order.
                if (blob.elementName.equals("animation")) {
                    //parse animations
                    result.addItem(parseAnimation(blob));
                }
            }
        }
        return result;
    }
    /**
     * parseSkin        This procedure parses an XML "skin" tag
     * and its image and text child elements.
     * @param skin
     */
    private static ElementRegistry parseSkin(XmlElement skin) {
        // Registers image and text children in document order; other element names are ignored.
        ElementRegistry result = new ElementRegistry();

        for (int i = 0; i < skin.childCount(); i++) {
            XmlElement blob;
            if ((skin.childAt(i) instanceof XmlElement)) {
                blob = (XmlElement) skin.childAt(i);
                if (blob.elementName.equals("image")) {
                    result.register(parseImage(blob));
                }
                else if (blob.elementName.equals("text")) {
                    result.register(parseText(blob));
                }
            }
        }
        return result;
    }
    /**
     * parseResources
     * This method parses all resources of an application
     * @param resources
     */
    private static void parseResources(XmlElement resources, Menu result) {
        XmlElement ctag;
        Object entry;
        for (int i = 0; i < resources.childCount(); i++) {
            if (resources.childAt(i) instanceof XmlElement) {
                ctag = (XmlElement) resources.childAt(i);
                // Images and patterns here also add their source names to screen.entries, so
                // resources need screen to be assigned as well.
                if (ctag.elementName.equals("image")) {
                    entry = parseImage(ctag);
                    result.putByName((ImageElement)entry);
                }
                else if (ctag.elementName.equals("pattern")) {
                    entry = parsePattern(ctag);
                    result.putByName((PatternModel)entry);
                }
                else if (ctag.elementName.equals("text")) {
                    entry = parseText(ctag);
                    result.putByName((NumberedItem)entry);
                }
            }
        }
        return;
    }    
}
