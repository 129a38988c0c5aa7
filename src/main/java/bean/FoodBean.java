/*
 * Declares no fields or methods, so its instances carry no data.
 */
package bean;

public class FoodBean {
}
