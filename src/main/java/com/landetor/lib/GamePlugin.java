/*
 * Registry of game plugins keyed by name. initPlugins loads two plugin classes by reflection
 * through addClass, logging and skipping any that are missing or fail to build. handle dispatches
 * a JSON call to the plugin with the given name. initFinished gathers each registered plugin's
 * fillInfo into one "plugins" result and sends it, so it reports only the plugins added before it
 * is called.
 */
package com.landetor.lib;

import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class GamePlugin {


    /** 插件 */
    public List<Plugin> plugins = new ArrayList<>(5);






    public void initPlugins(){
        /** 网页浏览 */
        addClass("com.landetor.lib.RAWebViewer");
        /** 聚合广告 */
        addClass("com.landetor.lib.UnitGroMoreManager");

    }


    public void addClass(String cls){
        try
        {
            Class<?> aClass = Class.forName(cls);
            // The class needs an accessible no-arg constructor; a class that does not implement
            // Plugin fails the cast and is logged by the Throwable branch.
            Plugin plugin = (Plugin) aClass.newInstance();
            addPlugin(plugin);
        }catch( ClassNotFoundException e ) {
            Log.e(ApiBridge.TAG,"NotFoundGamePluginClass "+cls);
        }catch (Throwable t){
            Log.e(ApiBridge.TAG,"AddPluginClassError: "+cls,t);
        }
    }

    public void addPlugin( Plugin plugin){

        if(plugin == null){
            return;
        }

        String pluginName = plugin.getName();
        // Removes every earlier entry with the same name and then appends the new one, so the
        // latest registration wins and moves to the end of the list.
        Iterator<Plugin> iterator = plugins.iterator();
        while (iterator.hasNext()) {
            Plugin next =  iterator.next();

            if(next.getName().equals(pluginName)){
                iterator.remove();

                Log.w(ApiBridge.TAG,"FoundGamePluginSameName.Removed: ["+pluginName+"] "+next);
            }

        }

        plugins.add(plugin);

    }


    public void fillInfo(GameResult result){
        // Plugins fill the shared result in registration order, so a later plugin can overwrite a
        // key set by an earlier one.
        for ( Plugin plugin : plugins ) {
            plugin.fillInfo(result);
        }
    }

    public Plugin getPlugin( String pluginName ){
        for ( Plugin plugin : plugins ) {
            if(plugin.getName().equals(pluginName)){
                return plugin;
            }
        }
        return null;
    }

    public void handle( String pluginName,  JSONObject param, GameResult result) throws Exception{

        // An unknown name does nothing, leaving the result untouched.
        Plugin plugin = getPlugin(pluginName);

        if(plugin!=null){

            plugin.handle(param,result);
        }
    }

    /**
     * 收集所有插件信息并发送给游戏
     */
    public void initFinished() {
        GameResult result = new GameResult("plugins");
        fillInfo(result);
        result.send();
    }

    /**
     * 插件定义
     */
    public interface Plugin {

        public String getName();

        public default void fillInfo(GameResult result){

        }

        public void handle( JSONObject param, GameResult result) throws Exception;
    }

}
