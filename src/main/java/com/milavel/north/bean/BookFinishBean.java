package com.milavel.north.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable list of entries, each with string id, name and type; the nested Data class is
 * Serializable too, so the whole list can be serialized.
 */
public class BookFinishBean implements Serializable {
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public static class Data implements Serializable {
        private String id;
        private String name;
        private String type;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getType() {
            return type;
        }
    }
}
