/*
 * Empty type: it declares no fields or methods and holds no state.
 */
package bean;

public class YouXuanBean {
}
