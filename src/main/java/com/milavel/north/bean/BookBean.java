package com.milavel.north.bean;

/**
 * Wraps a nested resource object whose only field is its id.
 */
public class BookBean {
    private ResourceBean resource;

    public ResourceBean getResource() {
        return resource;
    }

    public static class ResourceBean {
        private String id;

        public String getId() {
            return id;
        }
    }
}
