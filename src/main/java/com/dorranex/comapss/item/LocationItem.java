/*
 * Mirrors the directions reply's nesting, routes to legs to steps, each step with start and end
 * coordinates. Gson fills the fields by name, so the snake_case names must match the reply's keys,
 * and a key absent from the reply leaves its list null rather than empty.
 */
package com.dorranex.comapss.item;

import java.util.List;

/**
 * The directions reply, as Gson reads it.
 */
public class LocationItem {
    private List<RoutesBean> routes;

    public List<RoutesBean> getRoutes() {
        return routes;
    }

    public static class RoutesBean {
        private List<LegsBean> legs;

        public List<LegsBean> getLegs() {
            return legs;
        }

        public static class LegsBean {
            private List<StepsBean> steps;

            public List<StepsBean> getSteps() {
                return steps;
            }

            /**
             * One step of a leg; MapTest expects each step's start and then its end to be drawn in
             * order.
             */
            public static class StepsBean {
                private LocationBean start_location;
                private LocationBean end_location;

                public LocationBean getStart_location() {
                    return start_location;
                }

                public LocationBean getEnd_location() {
                    return end_location;
                }

                public static class LocationBean {
                    /**
                     * Degrees, as primitives, so a missing key reads as 0.
                     */
                    private double lat;
                    private double lng;

                    public double getLat() {
                        return lat;
                    }

                    public double getLng() {
                        return lng;
                    }
                }
            }
        }
    }
}
