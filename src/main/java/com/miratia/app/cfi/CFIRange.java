/*
 * Splits two locations into the steps they share and the steps left over in each, and prints them
 * as "base,start,end". The three parts are built as empty CFI objects, so toString prints them
 * from their nodes.
 */
package com.miratia.app.cfi;

import java.util.List;

public class CFIRange {

    private CFI base, start, end;

    public CFIRange(CFI cfiA, CFI cfiB) {
        start = new CFI();
        end = new CFI();
        base = new CFI();
        List<Node> nodesA = cfiA.getNodes();
        List<Node> nodesB = cfiB.getNodes();
        int indexA = 0, indexB = 0;
        // Stops one step short of either end, so start and end always keep at least one step.
        // Steps match by number alone, and shared steps are taken from cfiA. For example, /6/4/2
        // and /6/4/8 give base /6/4, start /2 and end /8.
        while (indexA < nodesA.size() - 1 && indexB < nodesB.size() - 1) {
            Node nodeA = nodesA.get(indexA);
            Node nodeB = nodesB.get(indexB);
            if (nodeA.compareTo(nodeB) != 0) break;
            base.addNode(nodeA);
            indexA++;
            indexB++;
        }
        while (indexA < nodesA.size()) start.addNode(nodesA.get(indexA++));
        while (indexB < nodesB.size()) end.addNode(nodesB.get(indexB++));
    }

    @Override
    public String toString () {
        return String.format("%s,%s,%s",base.toString(), start.toString(), end.toString());
    }
}
