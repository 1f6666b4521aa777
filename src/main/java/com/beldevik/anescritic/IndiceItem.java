package com.beldevik.anescritic;

/**
 * One row of a section index: the title shown, the bundled page it opens and the colour resource
 * of its background.
 */
public class IndiceItem {

    private String nombre;
    private String url;
    private int color;

    public IndiceItem(String nombre, String url, int color) {
        this.nombre = nombre;
        this.url = url;
        this.color = color;
    }

    public String getNombre() {
        return nombre;
    }

    public String getUrl() {
        return url;
    }

    public int getColor() {
        return color;
    }

    /**
     * ArrayAdapter filters on toString(), so the search matches the title.
     */
    @Override
    public String toString() {
        return nombre;
    }
}
