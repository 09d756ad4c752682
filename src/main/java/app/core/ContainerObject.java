/*
 * Holds an owner path, an offset, child nodes and a root node on top of BaseObject; a copy gets
 * its own duplicate of the owner, and a remap rewrites the node references.
 */
package app.core;

public class ContainerObject extends BaseObject {
    public EmfPath owner;
    public PdfNode[] children;
    public long offset = 0L;
    public PdfNode root;

    public ContainerObject(EmfPath owner, long offset) {
        super(4);

        this.owner = owner;
        this.offset = offset;

        this.capacity = 4;
    }
    // Copies this object together with a duplicate of its owner.
    @Override
    public final ObjectCopy copy() {
        ContainerObject group = (ContainerObject)super.copy();
        group.owner = this.owner.duplicate();
        return group;
    }
    @Override
    public final void remapObjects(ObjectRemapper remapper) {
        // Each child and then the root are replaced in place by the remapper's result, before the
        // base class remaps its own references.
        for (int i = 0; i < this.children.length; ++i) {
            children[i] = remapper.remap(children[i]);
        }
        root = remapper.remap(root);

        super.remapObjects(remapper);
    }
}
