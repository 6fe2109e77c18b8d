/*
 * Mutable box for one untyped value, set by the constructor and replaced through setValue.
 */
package unnamed;

public class ValueHolder {
    private Object value = null;

    public ValueHolder(Object value){
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
