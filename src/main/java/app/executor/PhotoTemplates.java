/*
 * Loads photo layout templates stored as plist XML in the app's assets and turns them into pixel
 * rectangles. loadLayouts builds an asset path with buildTemplatePath, reads it through parsePlist
 * into groups of comma-joined number strings, and passes them to parseLayouts, which scales
 * fractions by the target width and height. If the requested variant fails, loading retries with
 * variant "1". The result holds at most two int tables, built from the first and second parsed
 * groups.
 */
package app.executor;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class PhotoTemplates {
    /**
     * Groups beyond the second are ignored, and an empty input yields an empty list.
     */
    private static List<int[][]> parseLayouts(List<List<String>> data, int width, int height) {
        int[][] photoRects = null;
        List<int[][]> arrayList = new ArrayList();
        int size = data.size();
        if (data.size() > 0) {
            // One five-int row per entry of the first group; each entry needs at least five
            // comma-separated numbers, or indexing throws ArrayIndexOutOfBoundsException and
            // parsing throws NumberFormatException on non-numbers.
            photoRects = new int[((List) data.get(0)).size()][5];
        }
        if (size > 0) {
            int index;
            List list = (List) data.get(0);
            for (index = 0; index < list.size(); index++) {
                String[] split = ((String) list.get(index)).split(",");
                // Columns 0 and 2 scale by width, 1 and 3 by height, truncated to int; column 4 is
                // kept unscaled. With width 300 and height 400, "0.5,0.25,0.5,0.5,-1" becomes
                // [150, 100, 150, 200, -1].
                photoRects[index][0] = (int) (((float) width) * Float.parseFloat(split[0]));
                photoRects[index][1] = (int) (((float) height) * Float.parseFloat(split[1]));
                photoRects[index][2] = (int) (((float) width) * Float.parseFloat(split[2]));
                photoRects[index][3] = (int) (((float) height) * Float.parseFloat(split[3]));
                photoRects[index][4] = (int) Float.parseFloat(split[4]);
            }
            arrayList.add(photoRects);
            if (size > 1) {
                list = (List) data.get(1);
                // Second-group rows keep four scaled values; a fifth value in the string is
                // dropped.
                int[][] extraRects = new int[list.size()][4];
                for (index = 0; index < list.size(); index++) {
                    String[] values = ((String) list.get(index)).split(",");
                    extraRects[index][0] = (int) (Float.parseFloat(values[0]) * ((float) width));
                    extraRects[index][1] = (int) (((float) height) * Float.parseFloat(values[1]));
                    extraRects[index][2] = (int) (Float.parseFloat(values[2]) * ((float) width));
                    // Writes each third value to standard output.
                    System.out.println("Float" + "   " + Float.parseFloat(values[2]));
                    extraRects[index][3] = (int) (((float) height) * Float.parseFloat(values[3]));
                }
                arrayList.add(extraRects);
            }
        }
        return arrayList;
    }

    /**
     * Any exception from the first attempt, such as a missing asset or malformed numbers, triggers
     * a retry with variant "1". If that retry throws IOException, the same variant "1" path is
     * tried once more, and null comes back only when that attempt also throws IOException. A
     * non-IO exception in the retries is not caught here and reaches the caller.
     */
    public static List<int[][]> loadLayouts(String templateId, String variant, Context context, int width, int height, int screenWidth, int screenHeight) {
        List<int[][]> list;
        String path;
        List parsePlist;
        List<int[][]> list2;
        try {
            path = buildTemplatePath(templateId, variant, screenWidth, screenHeight);
            // try-with-resources closes the asset stream as soon as the plist is read, before
            // layouts are computed.
            try (InputStream open = context.getAssets().open(path)) {
                parsePlist = parsePlist(open);
            }
            list2 = parseLayouts(parsePlist, width, height);
            list = list2;
        } catch (Exception e) {
            // fall back to the default variant
            try {
                path = buildTemplatePath(templateId, "1", screenWidth, screenHeight);
                try (InputStream open2 = context.getAssets().open(path)) {
                    parsePlist = parsePlist(open2);
                }
                list = parseLayouts(parsePlist, width, height);
            } catch (IOException e2) {
                try {
                    path = buildTemplatePath(templateId, "1", screenWidth, screenHeight);
                    try (InputStream open3 = context.getAssets().open(path)) {
                        parsePlist = parsePlist(open3);
                    }
                    list2 = parseLayouts(parsePlist, width, height);
                    list = list2;
                } catch (IOException e3) {
                    e3.printStackTrace();
                    list = null;
                }
            }
        }
        return list;
    }

    /**
     * Chooses the asset folder from screen size, with either dimension enough to move up a tier.
     * 320x480 gets photo_320x480, 480x800 gets photo_480x800, 720x1280 gets photo_540x960, and
     * 400x960 also gets photo_540x960.
     */
    public static String buildTemplatePath(String templateId, String variant, int screenWidth, int screenHeight) {
        String folder = "photo_320x480";
        if (screenWidth >= 480 || screenHeight >= 800) {
            folder = (screenWidth >= 540 || screenHeight >= 960) ? "photo_540x960" : "photo_480x800";
        }
        // A null templateId becomes "7" and leaves variant as given, so a null variant then
        // appears as "null" in the path; with a non-null templateId, a null variant becomes "1".
        if (templateId == null) {
            templateId = String.valueOf(7);
        } else if (variant == null) {
            variant = String.valueOf(1);
        }
        // For templateId "3", variant "2" on 480x800 this gives
        // Templates/photo_480x800/tpl_config.photo.3.2.plist.
        return "Templates/" + folder + "/" + "tpl_config.photo" + "." + templateId + "." + variant + ".plist";
    }

    /**
     * Walks the DOM below the root element: for each top-level dict, a nested dict becomes one
     * group built from its dict and string children, and a nested array becomes one group built
     * from its dict children, in document order. Parser and IO failures print a stack trace and
     * return the list, which is still empty because they occur before the walk starts.
     */
    public static List<List<String>> parsePlist(InputStream inputStream) {
        List<List<String>> arrayList = new ArrayList();
        DocumentBuilderFactory newInstance = DocumentBuilderFactory.newInstance();
        try {
            DocumentBuilder newDocumentBuilder = newInstance.newDocumentBuilder();
            Document parse = newDocumentBuilder.parse(inputStream);
            newInstance.newDocumentBuilder();
            NodeList childNodes = parse.getDocumentElement().getChildNodes();
            // Whitespace between elements arrives as #text nodes, whose names match no check and
            // are skipped; key elements are skipped the same way.
            for (int i = 0; i < childNodes.getLength(); i++) {
                if ("dict".equals(childNodes.item(i).getNodeName())) {
                    // entries of the root dict: each dict or array becomes one list of comma-joined values
                    NodeList dictNodes = childNodes.item(i).getChildNodes();
                    for (int i2 = 0; i2 < dictNodes.getLength(); i2++) {
                        if ("dict".equals(dictNodes.item(i2).getNodeName())) {
                            NodeList childNodes2 = dictNodes.item(i2).getChildNodes();
                            List arrayList2 = new ArrayList();
                            StringBuffer stringBuffer = new StringBuffer();
                            for (int i3 = 0; i3 < childNodes2.getLength(); i3++) {
                                // Reset for every child so it holds only the current string entry.
                                stringBuffer.delete(0, stringBuffer.length());
                                if ("dict".equals(childNodes2.item(i3).getNodeName())) {
                                    NodeList childNodes3 = childNodes2.item(i3).getChildNodes();
                                    StringBuffer stringBuffer2 = new StringBuffer();
                                    for (int i4 = 0; i4 < childNodes3.getLength(); i4++) {
                                        if ("string".equals(childNodes3.item(i4).getNodeName())) {
                                            // Only string elements contribute; one with no text
                                            // child makes getFirstChild null and throws
                                            // NullPointerException, which is not caught here.
                                            stringBuffer2.append(childNodes3.item(i4).getFirstChild().getNodeValue() + ",");
                                        }
                                    }
                                    // Drops the trailing comma, so strings "0" and "0.5" give
                                    // "0,0.5"; a dict with no string children leaves an empty
                                    // buffer and substring(0, -1) throws
                                    // StringIndexOutOfBoundsException.
                                    arrayList2.add(stringBuffer2.substring(0, stringBuffer2.length() - 1).toString());
                                }
                                if ("string".equals(childNodes2.item(i3).getNodeName())) {
                                    // A lone string gets ",-1" appended, so "0.5" becomes
                                    // "0.5,-1".
                                    stringBuffer.append(childNodes2.item(i3).getFirstChild().getNodeValue() + ",-1");
                                    arrayList2.add(stringBuffer.toString());
                                }
                            }
                            arrayList.add(arrayList2);
                        }
                        if ("array".equals(dictNodes.item(i2).getNodeName())) {
                            NodeList childNodes2 = dictNodes.item(i2).getChildNodes();
                            List arrayList3 = new ArrayList();
                            for (int i5 = 0; i5 < childNodes2.getLength(); i5++) {
                                if ("dict".equals(childNodes2.item(i5).getNodeName())) {
                                    NodeList childNodes4 = childNodes2.item(i5).getChildNodes();
                                    StringBuffer stringBuffer3 = new StringBuffer();
                                    for (int i6 = 0; i6 < childNodes4.getLength(); i6++) {
                                        if ("string".equals(childNodes4.item(i6).getNodeName())) {
                                            stringBuffer3.append(childNodes4.item(i6).getFirstChild().getNodeValue() + ",");
                                        }
                                    }
                                    // Same comma joining as the dict case, applied to each dict
                                    // inside the array.
                                    arrayList3.add(stringBuffer3.substring(0, stringBuffer3.length() - 1).toString());
                                }
                            }
                            arrayList.add(arrayList3);
                        }
                    }
                }
            }
            return arrayList;
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
            return arrayList;
        } catch (SAXException e2) {
            e2.printStackTrace();
            return arrayList;
        } catch (IOException e3) {
            e3.printStackTrace();
            return arrayList;
        }
    }
}
