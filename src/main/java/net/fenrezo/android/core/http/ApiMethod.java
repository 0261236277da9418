package net.fenrezo.android.core.http;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.core.http.annotation.BaseUrl;
import net.fenrezo.android.core.http.annotation.Cache;
import net.fenrezo.android.core.http.annotation.GET;
import net.fenrezo.android.core.http.annotation.POST;
import net.fenrezo.android.core.http.annotation.Param;

/**
 * One invocation of an Api interface method: where it goes, how it is signed, its parameters and
 * the type its answer is parsed into.
 */
class ApiMethod {

    static final String METHOD_GET = "GET";
    static final String METHOD_POST = "POST";

    /** 1: FileSystem API (a method with @BaseUrl), 0: OpenAPI. */
    static final int API_TYPE_FILE_SYSTEM = 1;
    static final int API_TYPE_OPEN_API = 0;

    String path;
    String httpMethod;
    /** The method's @BaseUrl, else the manager's base url at the time of the invocation. */
    String baseUrl;
    int apiType;
    Type responseType;
    /** @Param arguments that are not null, in declaration order. */
    List<Parameter> dealtParameters = new ArrayList<>();
    /** path + the @Cache argument; null without one. */
    String cacheKey;

    ApiMethod(XLApiManager apiManager, Method method, Object[] args) {
        POST post = method.getAnnotation(POST.class);
        GET get = method.getAnnotation(GET.class);
        if (post != null) {
            path = post.value();
            httpMethod = METHOD_POST;
        } else if (get != null) {
            path = get.value();
            httpMethod = METHOD_GET;
        } else {
            throw new IllegalArgumentException(method.getName() + " has no @POST or @GET");
        }

        BaseUrl base = method.getAnnotation(BaseUrl.class);
        if (base != null) {
            baseUrl = base.value();
            apiType = API_TYPE_FILE_SYSTEM;
        } else {
            baseUrl = apiManager.baseUrl;
            apiType = API_TYPE_OPEN_API;
        }

        Type returnType = method.getGenericReturnType();
        responseType = returnType instanceof ParameterizedType
                ? ((ParameterizedType) returnType).getActualTypeArguments()[0] : Object.class;

        Annotation[][] annotations = method.getParameterAnnotations();
        for (int i = 0; i < annotations.length; i++) {
            Object arg = args[i];
            for (Annotation annotation : annotations[i]) {
                if (annotation instanceof Param) {
                    if (arg != null) {
                        dealtParameters.add(new Parameter(((Param) annotation).value(), arg));
                    }
                } else if (annotation instanceof Cache) {
                    if (arg != null) {
                        cacheKey = path + arg;
                    }
                }
            }
        }
    }
}
