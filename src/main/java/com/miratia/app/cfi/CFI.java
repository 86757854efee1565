/*
 * Parses a CFI location string into a list of Node steps, orders two locations and turns steps
 * back into text. The String constructor only stores the stripped text and leaves nodes null, and
 * getNodes parses it on first use, so every reader of the steps goes through getNodes. The no-arg
 * constructor starts with an empty list that callers fill with addNode, as CFIRange does. toString
 * returns the stored text when there is one and otherwise rebuilds it from the steps.
 */
package com.miratia.app.cfi;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CFI implements Comparable<CFI> {

    private String CFI_REGEX = "\\/(\\d*)(?:(?:(?<!@\\d{0,10}(?:\\.\\d{0,10})?):(\\d*))|(?:~(\\d*(?:\\.\\d*)?))|(?:@(\\d*(?:\\.\\d*)?):(\\d*(?:\\.\\d*)?))|(?:\\[([A-Za-z0-9_.\\-]*)\\])|(!))*";
    /**
     * Group numbers follow their order in CFI_REGEX, so the time group is 3, ahead of the two
     * point groups.
     */
    private static final int ELEMENT = 1;
    private static final int CHARACTER_OFFSET = 2;
    private static final int TEMPORAL_OFFSET = 3;
    private static final int SPATIAL_OFFSET_X = 4;
    private static final int SPATIAL_OFFSET_Y = 5;
    private static final int ASSERTION = 6;
    private static final int INDIRECTION = 7;
    private List<Node> nodes;
    private String cfi;

    public CFI() {
        nodes = new ArrayList<>();
    }

    public CFI(String cfi) {
        // Removes the prefix and every ")" anywhere in the text, so "#epubcfi(/6/4!/2)" becomes
        // "/6/4!/2".
        this.cfi = cfi.replaceAll("#epubcfi\\(|\\)","");
    }

    public List<Node> getNodes() {
        if (nodes == null) {
            processCFI();
        }
        return nodes;
    }

    @Override
    public String toString() {
        return (cfi!=null) ? cfi : nodesToString();
    }

    private void processCFI () {
        nodes = new ArrayList<>();
        Matcher matcher = Pattern.compile(CFI_REGEX).matcher(cfi);
        while (matcher.find()) {
            // Groups that did not take part are null, and the Node setters then leave their fields
            // at 0, false or null.
            Node node = new Node()
                    .setElement(matcher.group(ELEMENT))
                    .setCharacterOffset(matcher.group(CHARACTER_OFFSET))
                    .setSpatialOffsetX(matcher.group(SPATIAL_OFFSET_X))
                    .setSpatialOffsetY(matcher.group(SPATIAL_OFFSET_Y))
                    .setTemporalOffset(matcher.group(TEMPORAL_OFFSET))
                    .setAssertion(matcher.group(ASSERTION))
                    .setRedirection(matcher.group(INDIRECTION));
            nodes.add(node);
        }
    }

    @Override
    public int compareTo(CFI other) {
        List<Node> nodesA = getNodes();
        List<Node> nodesB = other.getNodes();

        // Compares step numbers pairwise over the shorter path. At the last shared step the longer
        // path ranks higher, so /6/4 sorts before /6/4/2. Offsets are never compared, because
        // Node.compareTo looks only at the number.
        int len = nodesA.size() < nodesB.size() ? nodesA.size() : nodesB.size();

        for (int i = 0; i < len; i++) {
            Node nodeA = nodesA.get(i);
            Node nodeB = nodesB.get(i);
            if (nodeA.getElement() > nodeB.getElement()) return 1;
            if (nodeA.getElement() < nodeB.getElement()) return -1;
            else if (i == len - 1){
                if(nodesA.size() > nodesB.size()) return 1;
                if(nodesA.size() < nodesB.size()) return -1;
                return nodeA.compareTo(nodeB);
            }
        }
        // Reached only when one path has no steps, in which case the longer path ranks higher.
        return Integer.compare(nodesA.size(), nodesB.size());
    }

    public String nodesToString() {
        List<Node> nodes = getNodes();
        StringBuffer sb = new StringBuffer();
        for(Node node: nodes) {
            sb.append(String.format("/%s", node.toString()));
            // Assertions are not printed, and each indirection step gets its "!" back after its
            // number and offsets.
            if (node.isRedirection()) sb.append("!");
        }
        return sb.toString();
    }

    /**
     * Keeps only the steps after the first "!" step, so /6/4!/2/1 gives "/2/1".
     */
    public String getRedirection() {
        List<Node> nodes = getNodes();
        StringBuffer sb = new StringBuffer();
        boolean heading = false;
        for(Node node: nodes) {
            if (heading) {
                sb.append(String.format("/%s", node.toString()));
                if (node.isRedirection()) sb.append("!");
            }
            if (node.isRedirection()) heading = true;
        }
        return sb.toString();
    }

    /**
     * Needs the list to exist: it is created by the no-arg constructor or by an earlier getNodes
     * call.
     */
    public void addNode(Node node) {
        nodes.add(node);
    }
}
