package valrebex;

import java.util.LinkedList;

/**
 * A named package of DeusEx classes, in the order they were added.
 */
public class Package {

    private String packageName;
    private LinkedList<DeusExClass> classList = new LinkedList<DeusExClass>();

    public Package(String packageName) {
        this.packageName = packageName;
    }

    public String getName() {
        return packageName;
    }

    /**
     * Returns the live list, so classes added through it belong to this package.
     */
    public LinkedList<DeusExClass> getClassList() {
        return classList;
    }

}
