/*
 * Builds a quadtree of point masses: each leaf holds the summed mass at one position, and each
 * internal node splits its square into four quadrant children. Inserting a different position into
 * a leaf makes it internal, pushes its stored mass down, then routes the new mass by quadrant.
 * Internal nodes keep zero mass and a null center until calculateCenterOfMass runs after the last
 * insert and gives each the mass-weighted mean of its children.
 */
package thesis.tree;

public class TreeNode {
    private final float size;
    private final Vector center;

    private float totalMass;
    private Vector centerOfMass;

    private TreeNode[] children;

    public TreeNode(Vector center, float size, Body body) {
        this(center, size, body.getMass(), body.getPosition());
    }

    private TreeNode(Vector center, float size, float mass, Vector position) {
        this.center = center;
        this.size = size;
        this.totalMass = mass;

        this.centerOfMass = position;
    }

    public void insert(Body body) {
        this.insert(body.getMass(), body.getPosition());
    }

    private void insert(float mass, Vector position) {
        if(children == null) {
            // Equal positions merge into one leaf instead of splitting, since no quadrant could
            // ever separate them.
            if(centerOfMass != null && centerOfMass.equals(position)) {
                totalMass += mass;
            } else {
                children = new TreeNode[4];
                // The leaf's own mass is pushed down before its fields are cleared, or it would be
                // lost.
                passDown(totalMass, centerOfMass);
                totalMass = 0;
                centerOfMass = null;
            }
        }

        if(children != null) {
            passDown(mass, position);
        }
    }

    private void passDown(float mass, Vector position) {
        Vector displacement = position.subtract(this.center);

        int index;
        // Points on an axis count as negative, so with center (0,0), position (3,-2) gives index 1
        // and (0,0) gives index 0.
        if(displacement.getY() <= 0) {
            index = displacement.getX() <= 0 ? 0 : 1;
        } else {
            index = displacement.getX() <= 0 ? 2 : 3;
        }

        if (children[index] == null) {
            // at index 0: -x, -y; 1: +x,-y; 2: -x, +y; 3: +x, +y
            float[] dx = new float[]{-1, 1, -1, 1};
            float[] dy = new float[]{-1, -1, 1, 1};

            // For center (0,0) and size 8, index 1 yields a child centered at (4,-4) with size 4.
            Vector offset = new Vector(size / 2 * dx[index], size / 2 * dy[index]);
            children[index] = new TreeNode(center.add(offset), size / 2, mass, position);
        } else {
            children[index].insert(mass, position);
        }
    }

    public void calculateCenterOfMass() {
        if(this.children != null) {
            centerOfMass = new Vector();
            for (TreeNode child : this.children) {
                if (child != null) {
                    child.calculateCenterOfMass();
                    // Adds to the existing total, which is zero for internal nodes after a split.
                    totalMass += child.totalMass;
                    centerOfMass = centerOfMass.add(child.centerOfMass.multiply(child.totalMass));
                }
            }
            centerOfMass = centerOfMass.divide(totalMass);
        }
    }

    public boolean isLeaf() {
        if(children == null)
            return true;
        else
            return false;
    }

    public float getSize() {
        return size;
    }

    public float getTotalMass() {
        return totalMass;
    }

    public Vector getCenterOfMass() {
        return centerOfMass;
    }

    public TreeNode[] getChildren() {
        return children;
    }

}
