package it.uniroma1.lcl.wosit.wsi.algorithms;

import it.uniroma1.lcl.jlt.collocs.Collocs;
import it.uniroma1.lcl.jlt.util.Cooccurrence;
import it.uniroma1.lcl.wosit.Configuration;
import it.uniroma1.lcl.wosit.dataset.Dataset;
import it.uniroma1.lcl.wosit.wsi.data.Cluster;
import it.uniroma1.lcl.wosit.wsi.data.Clustering;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Greedy clustering of the target word's Dice-ranked cooccurring words. Each new word joins the
 * first cluster where it is linked to a majority of members, or else starts a new cluster.
 */
public class Dina implements ClusteringAlgorithm{
    private String targetWord;
    private Clustering clustering;
    private Collocs collocs;
    private static final Log log = LogFactory.getLog(Dina.class);

    public Dina(String targetWord) {
        this(targetWord, Collocs.getInstance());
    }

    public Dina(String targetWord, Collocs collocs) {
        this.targetWord = targetWord;
        this.collocs = collocs;
    }

    @Override
    public Clustering getClustering() {
        return clustering;
    }

	@Override
	public void makeClustering() {
		List<Cooccurrence> cooccurs = new ArrayList<Cooccurrence>();
		try {
			cooccurs.addAll(collocs.getBestByDice(targetWord, 200));
			// With snippet words enabled, every snippet word other than the target is appended
			// with a fixed Dice of 0.5. Then a list still empty gets one target-to-target entry,
			// so that cooccurs.get(0) below has an element.
			if(Configuration.getInstance().useLinSnippetWords()){
				List<String> snippetWords = Dataset.getInstance().getTopicDataset(targetWord).getAllSnippetsWords();
				for (String w: snippetWords)
					if (!w.equals(targetWord))
					{
						double dice = 0.5;
						cooccurs.add(new Cooccurrence(targetWord, w, null, dice));
					}
			}
			if(cooccurs.size()==0)
			{
				double dice = 0.5;
				cooccurs.add(new Cooccurrence(targetWord, targetWord, null, dice));
			}

		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		//Aggiorno il valore della soglia:
		log.info("Soglia peso arco " + Configuration.getInstance().getBeaglethreshold());
		Double sigma = Configuration.getInstance().getBeaglethreshold();
		
		//Aggiorno il valore di sizeMax grandezza massima che deve avere il singolo cluster:
		log.info("Grandezza massima del cluster "+Configuration.getInstance().getBeaglesizeMax());
		int sizeMax = Configuration.getInstance().getBeaglesizeMax();
		
		log.debug(
	                new StringBuilder()
                            .append("Cooccurrences of ").append(targetWord)
                            .append(": ").append(cooccurs.toString())
	                        .toString());
		
		/*
		 * Mentre scandisco lo scroll la prima parola settata la metto come rappresentante della prima classe
		 * Dalla seconda parola alla fine in base a quello che incontro mi comporto di conseguenza.
		 * 1) Se Aggiungo la parola seguente ad una classe già esistente dove oltre alla collocazione della parola porto anche il peso dell'arco, perché poi lo devo confrontare.
		 * 2) Se Aggiungo la parola prendendo il suo grafo, per conteggiare i nodi devo tenere memorizzato chi sta a monte di chi. Difatti io nei grafi ho TGT,P1 e P2, TGT,P2 e P3
		 * 3) Se mi basto sugli elementi faccio una ricerca sulla struttura dati di tipo List in modo che lo stesso elemento non lo inserisco per più di una volta.
		 * Devo tenere conto dei 2 valori che il TGT non dovrà concorrere al conteggio.
		 * P1 essendo il rappresentante della classe 0 NON va accomunato a nessuna parola dovrò salvarmi da qualche parte il valore dell'arco in modo tale da confrontarlo con i successivo.
		 * P2 seguente di P1 lo accomuno a P1 in quanto fanno parte dello stesso grafo
		 * 
		 */
		
		List<String> parole_contr = new ArrayList<String>();
		List <Cooccurrence> reticoli = new ArrayList<Cooccurrence>();
		List <String> elem_cluster = new ArrayList<String>();
		List<List<Cooccurrence>> classi = new ArrayList<List<Cooccurrence>>(); 
		List<List<String>> cluster_str = new ArrayList<List<String>>();
		
		// The first cooccurring word seeds cluster 0 with no threshold check.
		reticoli.add(cooccurs.get(0));
		classi.add(reticoli);
		elem_cluster.add(cooccurs.get(0).getWord2());
		parole_contr.add(cooccurs.get(0).getWord2());
		cluster_str.add(elem_cluster);
		for(int i = 1; i < cooccurs.size(); i++)
		{
			//Controllo se la parola è presente o no in un classe
			//Controllo se esiste una parola nel grafo di una classe uguale a quella che si sta analizzando tramite i dati salvati nelle strutture

			//Cerco la nuova parola nelle varie classi inizializzo una boolean
			boolean Aggiunto = false;
			
			//Appena trovo la parola giusta che ha raggiunto il numero di archi sufficienti, allora metto a true cioè aggiunta la parola al cluster e non scandisco più.
			//Fin quando non trovo questo valore inserisco la parola al termine delle scansioni e setto ancora a false.
			
			//Verifico se la parola non l'ho già analizzata:
			if(!parole_contr.contains(cooccurs.get(i).getWord2()))
			{
				parole_contr.add(cooccurs.get(i).getWord2());
				//Mi scandisco il grafo della singola classe, con quanti archi arriva alla parola che devo analizzare.
				for(int contL = 0; contL < cluster_str.size(); contL++)
				{
					List <String> app_clust = cluster_str.get(contL);
					//Calcolare il numero di spigoli per accettare che essa appartiene a quella parola
					int Spigoli = (app_clust.size()/2)+1;
					int Raggi = 0;
					//Controllo che non ho già aggiunto la parola in questo modo salto la scansione di tutte le classi.
					if (Aggiunto)
					{
						break;
					}
					
					// Clusters that have reached sizeMax accept no more words.
					if(app_clust.size() < sizeMax)
					{
						//Controllo la classe assegnata alla parolina.
						for(int cont = 0; cont < app_clust.size(); cont++)
						{
							
							String app = app_clust.get(cont);
							double dice = collocs.getDice(app, cooccurs.get(i).getWord2());
							//Cerco se c'è il collegamento
							if(dice > sigma)
							{
								//Aumento il valore degli archi
								Raggi++;
								//Nel momento in cui arriva al numero di archi per attraversare la classe allora devo aggiungere la nuova parola
								if(Raggi >= Spigoli)
								{
									//aggiungo la parola alla classe
									cluster_str.get(contL).add(cooccurs.get(i).getWord2());
									Aggiunto = true;
									//Cerco la parola alla classe dopo averlo aggiunto passo alla parola successiva quindi alla i-esima + 1 
									break;							

								}
							}
						}
						
					}
					
				} 
				
				//Se non c'è nessun vicino a quest'altro lo assegno ad una nuova classe
				if(!Aggiunto)
				{
					List<String> elem_cluster_app = new ArrayList<String>();
					elem_cluster_app.add(cooccurs.get(i).getWord2());
					cluster_str.add(elem_cluster_app);
				}				
			}		
								
		}
		
		clustering = createCluster(cluster_str);
			
	}
		
    private Clustering createCluster(List<List<String>> classe) {
        int i = 0;
        Clustering clusterSet = new Clustering();
        for (List<String> elements: classe) {
            log.debug(new StringBuilder()
                    .append("Dimensione Set Componente Connessa: ")
                    .append(elements.size())
                    .toString());
            // Only lists with more than two words become clusters. Ids run consecutively from 0
            // over the kept lists.
            if (elements.size()>2) {
                Cluster cluster = new Cluster(i);
                log.debug(new StringBuilder()
                        .append("Cluster num: ")
                        .append(i)
                        .toString());
                for (String element: elements) {
                    cluster.add(element);
                }
                clusterSet.add(cluster);
                i++;
            }
        }
        return clusterSet;
    }
}
