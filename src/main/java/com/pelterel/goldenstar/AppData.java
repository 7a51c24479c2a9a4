/*
 * Keeps the category and product tables and the shared command sender in static fields, so every
 * activity in the process reads the same copies. The tables start empty and stay empty if loading
 * the assets fails.
 */
package com.pelterel.goldenstar;

/**
 * The app's shared data. MainActivity fills the categories and products from the data files in
 * the assets when the app starts; AddOrderByCateActivity reads them.
 */
public class AppData {
    /**
     * Rows of id, name.
     */
    public static String[][] categories = new String[0][];
    /**
     * MainActivity.onCreate keeps this equal to categories.length, and the launcher's list loop
     * counts up to it.
     */
    public static int categoryCount = 0;

    /**
     * Rows of 30 columns: 0 id, 1 name, 3 default quantity, 4 price, 5 prog-number flag, 6 phone
     * flag, 7 category id, 8 quantity flag, 9 give-me enabled, 10 give-me value, 11 tell flag, 12
     * to 14 attachment flags, 15 maxQuantity, 16 query-button flag, 17 to 19 bonus values, 20
     * active SIM type id, 21 to 29 identity fields, 26 being IDENTIFIED_TYPE.
     */
    public static String[][] products = new String[0][];
    public static int productCount = 0;

    /**
     * The sender that submitting, querying and the inquiry fill. MainActivity.prepareRequest
     * replaces it before each order.
     */
    public static CommandSender commandSender = new CommandSender();

    /**
     * Title of every dialog that MainActivity.showMessage raises.
     */
    public static String messageTitle = "رسالة";
}
